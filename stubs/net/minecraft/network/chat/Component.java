/* Stand-in for Minecraft's text component (stubs/: Minecraft can't be had here): plain text only. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
