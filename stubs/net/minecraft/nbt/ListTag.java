// Stand-in for Minecraft 1.20.1's ListTag: a list of NBT values.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag string ? string.value() : "";
    }
}
