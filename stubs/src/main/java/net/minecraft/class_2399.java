// Stand-in for the game's ladder (class_2399): facing and waterlogged.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2399 extends class_2248 {
	public static final MapCodec<class_2399> CODEC = method_54094(class_2399::new);
	public static final class_2753 field_11253 = class_2741.HORIZONTAL_FACING;
	public static final class_2746 field_11257 = class_2741.field_12508;

	public class_2399(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11253, class_2350.field_11043).method_11657(field_11257, false));
	}

	@Override protected MapCodec<? extends class_2399> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11253, field_11257); }

	// Against the wall behind it: facing north sits on the south side.
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return class_259.facing(state.method_11654(field_11253), 0, 0, 13, 16, 16, 16);
	}
}
