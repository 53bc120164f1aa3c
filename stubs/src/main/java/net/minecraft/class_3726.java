// Stand-in for the game's shape context (class_3726): who is asking for a shape (an entity, or nobody).
package net.minecraft;

public interface class_3726 {
	class_3726 ABSENT = () -> null;

	/** host-only: the asking entity, or null. */
	class_1297 entity();

	static class_3726 method_16194() { return ABSENT; }
	static class_3726 method_16195(class_1297 entity) { return () -> entity; }
}
