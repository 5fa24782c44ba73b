/* Stand-in for Minecraft's block registry (stubs/: Minecraft can't be had here): the blocks used. */
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block COAL_ORE = new Block();
    public static final Dyed STAINED_GLASS = Dyed.create();
    public static final Dyed STAINED_GLASS_PANE = Dyed.create();

    /** One block per dye colour. */
    public record Dyed(Block red, Block orange, Block purple, Block lime, Block lightBlue,
                       Block yellow, Block magenta) {
        static Dyed create() {
            return new Dyed(new Block(), new Block(), new Block(), new Block(), new Block(),
                    new Block(), new Block());
        }
    }

    private Blocks() {
    }
}
