// Stand-in for Minecraft's CycleButton: a press moves it to its next value and tells its OnValueChange.
package net.minecraft.client.gui.components;

import java.util.function.UnaryOperator;
import net.minecraft.network.chat.Component;

public class CycleButton<T> {
    public boolean active = true;
    private final Component message;
    private final UnaryOperator<T> next;
    private final OnValueChange<T> onValueChange;
    private T value;
    private Tooltip tooltip;

    private CycleButton(Component message, T value, UnaryOperator<T> next, OnValueChange<T> onValueChange) {
        this.message = message;
        this.value = value;
        this.next = next;
        this.onValueChange = onValueChange;
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) { return new Builder<>(initialValue, value -> !value); }

    public Component getMessage() { return message; }
    public T getValue() { return value; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public void onPress() {
        // Here an inactive button ignores onPress; Minecraft checks active in its click and key
        // handlers instead.
        if (!active) return;
        value = next.apply(value);
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public record Builder<T>(T initialValue, UnaryOperator<T> next) {
        public CycleButton<T> create(int x, int y, int width, int height, Component message, OnValueChange<T> onValueChange) {
            // The position and size arguments are ignored here.
            return new CycleButton<>(message, initialValue, next, onValueChange);
        }
    }
}
