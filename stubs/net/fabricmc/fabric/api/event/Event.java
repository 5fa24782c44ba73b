/*
 * Stand-in for Fabric API's event (stubs/: Fabric can't be had here): keeps the listeners; the
 * invoker calls them all and the launcher logs each firing.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import standin.Launcher;

public class Event<T> {
    private final String name;
    private final Function<List<T>, T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();

    public Event(String name, Function<List<T>, T> invokerFactory) {
        this.name = name;
        this.invokerFactory = invokerFactory;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        Launcher.log(name + " -> " + listeners.size() + " listeners");
        return invokerFactory.apply(List.copyOf(listeners));
    }
}
