// Stand-in for the game's block entity (class_2586): per-position data kept by the world, saved as NBT.
package net.minecraft;

public class class_2586 {
	/** host-only: the item component carrying a block entity's NBT (the game's block_entity_data). */
	public static final class_9331<class_2487> BLOCK_ENTITY_DATA = new class_9331<>("block_entity_data");

	private final class_2591<?> type;
	protected class_1937 field_11863;
	protected final class_2338 field_11867;
	private class_2680 cachedState;
	protected boolean field_11865;
	private boolean dirty;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		this.cachedState = state;
	}

	public class_2591<?> method_11017() { return type; }
	public class_1937 method_10997() { return field_11863; }
	public boolean method_11002() { return field_11863 != null; }
	public void method_31662(class_1937 world) { field_11863 = world; }
	public class_2338 method_11016() { return field_11867; }
	public class_2680 method_11010() { return cachedState; }
	/** host-only: the world updates the state when its block changes state but keeps this entity. */
	public void setCachedState(class_2680 state) { cachedState = state; }
	public boolean method_11015() { return field_11865; }
	public void method_11012() { field_11865 = true; }
	public void method_10996() { field_11865 = false; }

	// Marks the data for saving (the world saves every block entity it holds).
	public void method_5431() { dirty = true; }
	/** host-only */
	public boolean isDirty() { return dirty; }

	protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {}
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {}

	public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) { method_11014(nbt, registries); }

	public final class_2487 method_38242(class_7225.class_7874 registries) {
		class_2487 nbt = new class_2487();
		method_11007(nbt, registries);
		return nbt;
	}

	// Data plus id and position, as saved in a chunk.
	public final class_2487 method_38244(class_7225.class_7874 registries) {
		class_2487 nbt = method_38242(registries);
		class_2960 id = class_7923.field_41181.method_10221(type);
		if (id != null) nbt.method_10582("id", id.toString());
		nbt.method_10569("x", field_11867.method_10263());
		nbt.method_10569("y", field_11867.method_10264());
		nbt.method_10569("z", field_11867.method_10260());
		return nbt;
	}

	public class_2487 method_16887(class_7225.class_7874 registries) { return new class_2487(); }
	public class_2596<class_2602> method_38235() { return null; }

	// Writes this entity's data (with its id) into the stack, so placing the stack restores it.
	public void method_38240(class_1799 stack, class_7225.class_7874 registries) {
		class_2487 nbt = method_38242(registries);
		class_2960 id = class_7923.field_41181.method_10221(type);
		if (id != null) nbt.method_10582("id", id.toString());
		stack.method_57379(BLOCK_ENTITY_DATA, nbt);
	}

	/** host-only: after a block item placed its block, loads the stack's block entity data into the new entity. */
	public static void applyStackData(class_1937 world, class_2338 pos, class_1799 stack) {
		class_2487 nbt = stack.method_57824(BLOCK_ENTITY_DATA);
		class_2586 be = world.method_8321(pos);
		if (nbt == null || be == null) return;
		be.method_58690(nbt, world.method_30349());
		be.method_5431();
	}
}
