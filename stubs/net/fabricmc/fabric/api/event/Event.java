// Stand-in de Fabric API (pas le vrai) : un événement, ses écouteurs et l'invocateur qui les appelle tous.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {

    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    /** invokerFactory fait, des écouteurs inscrits, un seul écouteur qui les appelle dans l'ordre. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invokerFactory.apply(List.copyOf(listeners));
    }
}
