// Stand-in for the game's raw/filtered pair (class_9262), used by book content.
package net.minecraft;

import java.util.Optional;

public record class_9262<T>(T raw, Optional<T> filtered) {
	public static <T> class_9262<T> method_57137(T value) { return new class_9262<>(value, Optional.empty()); }
}
