// Stand-in for Minecraft 1.20.1's MutableComponent: a chat text with its formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting formatting;

    public MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.formatting = formatting;
        return this;
    }

    public ChatFormatting getFormatting() { return formatting; }

    @Override
    public String getString() { return text; }
}
