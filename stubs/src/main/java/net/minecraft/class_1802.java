// Stand-in for the game's items (class_1802): the vanilla items the mod names, registered under their vanilla ids.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8407 = register("paper", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_8674 = register("writable_book", new class_1792(new class_1792.class_1793().method_7889(1)));
	public static final class_1792 field_8360 = register("written_book", new class_1792(new class_1792.class_1793().method_7889(16)));
	/** A pickaxe: the right tool for every block that needs one (the stand-in has no tool tiers). */
	public static final class_1792 field_8403 = register("iron_pickaxe", new class_1792(new class_1792.class_1793().method_7889(1)) {
		@Override public boolean method_7856(class_1799 stack, class_2680 state) { return state.method_29291(); }
	});

	private class_1802() {}

	private static class_1792 register(String id, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", id), item);
	}
}
