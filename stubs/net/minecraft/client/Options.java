/* Stand-in for Minecraft's client options (stubs/: Minecraft can't be had here): field of view. */
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
