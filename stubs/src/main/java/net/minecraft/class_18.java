// Stand-in for the game's persistent state (class_18): data saved as NBT when marked dirty.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
	private boolean dirty;

	public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

	public void method_80() { method_78(true); }
	public void method_78(boolean dirty) { this.dirty = dirty; }
	public boolean method_79() { return dirty; }

	// Its "data" and DataVersion wrapper, as the game writes a state file.
	public class_2487 method_32376(class_7225.class_7874 registries) {
		class_2487 root = new class_2487();
		root.method_10566("data", method_75(new class_2487(), registries));
		root.method_10569("DataVersion", 3955);
		return root;
	}

	// Stand-in for the game's persistent state type (class_18.class_8645).
	public record class_8645<T extends class_18>(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer, class_4284 type) {}
}
