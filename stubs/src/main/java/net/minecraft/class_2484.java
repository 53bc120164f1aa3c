// Stand-in for the game's skull: rotation (class_2484).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2484 extends class_2248 {
	public static final MapCodec<class_2484> CODEC = method_54094(class_2484::new);
	public static final class_2758 field_11505 = class_2741.ROTATION;

	public class_2484(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11505, 0));
	}

	@Override protected MapCodec<? extends class_2484> method_53969() { return CODEC; }

	/**
	 * Registers rotation only; the game's skull also has a powered property and a skull block
	 * entity.
	 */
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11505); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) { return class_2248.method_9541(4, 0, 4, 12, 8, 12); }
}
