/*
 * Adds Ender Dragon and Starter Tree on/off buttons to the world tab of the create-world screen,
 * and each click writes into the static fields of StoneWorldCreationState. A listener on the
 * screen's UI state enables both buttons only while the selected world type counts as a stone
 * world, and it swaps their tooltips to match.
 */
package com.sellarix.stoneworld.mixin;

import com.sellarix.stoneworld.client.StoneWorldCreationState;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen$WorldTab")
public abstract class CreateWorldScreenWorldTabMixin extends GridLayoutTab {

    /**
     * Binds to the enclosing CreateWorldScreen of the inner tab class through its synthetic this$0
     * field.
     */
    @Shadow(aliases = "this$0")
    @Final
    private CreateWorldScreen parentScreen;

    protected CreateWorldScreenWorldTabMixin(Component title) {
        super(title);
    }

    /**
     * Runs at constructor return, so the tab's grid layout already exists when the buttons are
     * added.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void stoneworld$addCustomWorldSwitches(CreateWorldScreen createWorldScreen, CallbackInfo ci) {
        // The choices are static, so resetting here makes each new world tab start from the config
        // values rather than from the last screen's clicks.
        StoneWorldCreationState.resetToDefaults();

        // The 0,0 coordinates are placed later by the grid layout; each toggle stores its new
        // value straight into the shared state.
        CycleButton<Boolean> dragonButton = CycleButton.onOffBuilder(StoneWorldCreationState.enableEnderDragon)
                .create(0, 0, 150, 20, Component.literal("Ender Dragon"),
                        (btn, val) -> StoneWorldCreationState.enableEnderDragon = val);

        CycleButton<Boolean> treeButton = CycleButton.onOffBuilder(StoneWorldCreationState.generateStarterTree)
                .create(0, 0, 150, 20, Component.literal("Starter Tree"),
                        (btn, val) -> StoneWorldCreationState.generateStarterTree = val);

        // Both buttons go on grid row 3, in columns 0 and 1.
        this.layout.addChild(dragonButton, 3, 0);
        this.layout.addChild(treeButton, 3, 1);

        Consumer<WorldCreationUiState> updater = data -> {
            boolean isStone = StoneWorldCreationState.isStoneWorld(data.getWorldType());
            dragonButton.active = isStone;
            treeButton.active = isStone;

            // The switches only apply to the Stone World preset
            if (!isStone) {
                dragonButton.setTooltip(Tooltip.create(Component.literal("Only available when Stone World preset is selected.")));
                treeButton.setTooltip(Tooltip.create(Component.literal("Only available when Stone World preset is selected.")));
            } else {
                dragonButton.setTooltip(Tooltip.create(Component.literal("Toggle Ender Dragon boss fight and arena in the End.")));
                treeButton.setTooltip(Tooltip.create(Component.literal("Toggle starter oak tree on a dirt block in your spawn room.")));
            }
        };

        // Applied once to the current state before registering, so the buttons start with the
        // right active flag and tooltip before any later change fires the listener.
        updater.accept(this.parentScreen.getUiState());
        this.parentScreen.getUiState().addListener(updater);
    }
}
