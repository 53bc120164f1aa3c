// Stand-in for the game's stairs (class_2510): facing and half; straight shape only.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2510 extends class_2248 {
	public static final MapCodec<class_2510> CODEC = method_54094(class_2510::new);
	public static final class_2753 field_11571 = class_2741.HORIZONTAL_FACING;
	public static final class_2754<class_2760> field_11572 = class_2741.BLOCK_HALF;

	public class_2510(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11571, class_2350.field_11043).method_11657(field_11572, class_2760.field_12617)
				.method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_2510> method_53969() { return CODEC; }

	/**
	 * Registers no shape property; the game's stairs add one that turns into corners beside other
	 * stairs.
	 */
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11571, field_11572, class_2741.field_12508); }

	// A half slab plus the raised step on the facing side.
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		boolean top = state.method_11654(field_11572) == class_2760.field_12619;
		class_265 slab = top ? class_2248.method_9541(0, 8, 0, 16, 16, 16) : class_2248.method_9541(0, 0, 0, 16, 8, 16);
		class_265 step = class_259.facing(state.method_11654(field_11571), 0, top ? 0 : 8, 0, 16, top ? 8 : 16, 8);
		return class_259.method_1084(slab, step);
	}
}
