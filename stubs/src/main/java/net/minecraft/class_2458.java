// Stand-in for the game's redstone wall torch: facing and lit (class_2458).
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Gives no power here; the game's lit torch powers its neighbours and goes dark when its support
 * is powered.
 */
public class class_2458 extends class_2248 {
	public static final MapCodec<class_2458> CODEC = method_54094(class_2458::new);
	public static final class_2753 field_11443 = class_2741.HORIZONTAL_FACING;
	public static final class_2746 field_11444 = class_2741.LIT;

	public class_2458(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11443, class_2350.field_11043).method_11657(field_11444, true));
	}

	@Override protected MapCodec<? extends class_2458> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11443, field_11444); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return class_259.facing(state.method_11654(field_11443), 5.5, 3, 11, 10.5, 13, 16);
	}
}
