// Stand-in for the game's wall torch: facing (class_2555).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2555 extends class_2248 {
	public static final MapCodec<class_2555> CODEC = method_54094(class_2555::new);
	public static final class_2753 field_11731 = class_2741.HORIZONTAL_FACING;

	/**
	 * Takes no particle; the game's wall torch is built with the flame particle it shows.
	 */
	public class_2555(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11731, class_2350.field_11043));
	}

	@Override protected MapCodec<? extends class_2555> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11731); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return class_259.facing(state.method_11654(field_11731), 5.5, 3, 11, 10.5, 13, 16);
	}
}
