// Stand-in for the game's registry entry (class_6880): a value with its key, if registered.
package net.minecraft;

import java.util.function.Supplier;

public class class_6880<T> {
	private final class_5321<T> key;
	private final Supplier<T> value;

	// host-only: an entry of a registry (value looked up on use) or a direct one (key null)
	public class_6880(class_5321<T> key, Supplier<T> value) { this.key = key; this.value = value; }

	public static <T> class_6880<T> method_40223(T value) { return new class_6880<>(null, () -> value); }

	public T comp_349() {
		T v = value.get();
		if (v == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
		return v;
	}
	public boolean method_40220(class_6862<T> tag) { return tag.contains(comp_349()); }

	@Override public boolean equals(Object o) {
		return o instanceof class_6880<?> e && (key != null ? key.equals(e.key) : e.key == null && comp_349().equals(e.comp_349()));
	}
	@Override public int hashCode() { return key != null ? key.hashCode() : comp_349().hashCode(); }
	@Override public String toString() { return "Reference{" + key + "=" + value.get() + "}"; }
}
