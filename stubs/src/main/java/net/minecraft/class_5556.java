// Stand-in for the game's water cauldron: level 1..3 (class_5556).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_5556 extends class_2248 {
	public static final MapCodec<class_5556> CODEC = method_54094(class_5556::new);
	public static final class_2758 field_27206 = class_2741.LEVEL_3;

	public class_5556(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_27206, 1));
	}

	@Override protected MapCodec<? extends class_5556> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_27206); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		// A solid base four pixels high, whereas the game's cauldron cuts openings out of the
		// bottom between its legs.
		return class_259.method_17786(class_2248.method_9541(0, 0, 0, 16, 4, 16), class_2248.method_9541(0, 4, 0, 2, 16, 16), class_2248.method_9541(14, 4, 0, 16, 16, 16),
				class_2248.method_9541(2, 4, 0, 14, 16, 2), class_2248.method_9541(2, 4, 14, 14, 16, 16));
	}
}
