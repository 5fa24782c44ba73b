/* Stand-in for Minecraft's display entities (stubs/: Minecraft can't be had here): text only. */
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Display extends Entity {
    public Display(EntityType type, Level level) {
        super(type, level);
    }

    public static class TextDisplay extends Display {
        private Component text = Component.literal("");

        public TextDisplay(Level level) {
            super(EntityTypes.TEXT_DISPLAY, level);
        }

        public Component getText() { return text; }
        public void setText(Component text) { this.text = text; }
    }
}
