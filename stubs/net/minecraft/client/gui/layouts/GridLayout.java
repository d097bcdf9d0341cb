// Stand-in for Minecraft's GridLayout: widgets by row and column.
package net.minecraft.client.gui.layouts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridLayout {
    private final Map<List<Integer>, Object> children = new HashMap<>();

    public <T> T addChild(T child, int row, int column) {
        // A second child in the same cell replaces the first here, while Minecraft's GridLayout
        // keeps both.
        children.put(List.of(row, column), child);
        return child;
    }

    public Object getChild(int row, int column) { return children.get(List.of(row, column)); }
}
