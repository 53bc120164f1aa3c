// Stand-in for the game's lantern: hanging and waterlogged (class_3749).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_3749 extends class_2248 {
	public static final MapCodec<class_3749> CODEC = method_54094(class_3749::new);
	public static final class_2746 field_16545 = class_2741.HANGING;
	public static final class_2746 field_26441 = class_2741.field_12508;

	public class_3749(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_16545, false).method_11657(field_26441, false));
	}

	@Override protected MapCodec<? extends class_3749> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_16545, field_26441); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		// A single box here; the game's lantern shape is a wide body plus a narrower cap above it.
		return state.method_11654(field_16545) ? class_2248.method_9541(5, 1, 5, 11, 10, 11) : class_2248.method_9541(5, 0, 5, 11, 9, 11);
	}
}
