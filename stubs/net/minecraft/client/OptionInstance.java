/* Stand-in for Minecraft's option value (stubs/: Minecraft can't be had here). */
package net.minecraft.client;

public class OptionInstance<T> {
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() { return value; }
}
