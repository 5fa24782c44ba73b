/* Stand-in for Minecraft's block state (stubs/: Minecraft can't be had here). */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }
}
