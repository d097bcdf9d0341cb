// Stand-in for Minecraft's GridLayoutTab: a tab laid out on a grid.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.network.chat.Component;

public class GridLayoutTab {
    protected final GridLayout layout = new GridLayout();

    public GridLayoutTab(Component title) {}

    public GridLayout getLayout() { return layout; }
}
