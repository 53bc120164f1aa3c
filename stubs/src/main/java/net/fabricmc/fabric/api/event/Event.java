// Stand-in for Fabric API's event: listeners in registration order, called through an invoker.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();
	private final T invoker;

	/** Host-only: `invokerFactory` builds the invoker that calls every listener of the (live) list. */
	public Event(Function<List<T>, T> invokerFactory) {
		this.invoker = invokerFactory.apply(listeners);
	}

	public void register(T listener) {
		listeners.add(listener);
	}

	/** Calls every registered listener (how the host fires the event). */
	public T invoker() {
		return invoker;
	}
}
