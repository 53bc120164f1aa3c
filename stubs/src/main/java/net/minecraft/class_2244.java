// Stand-in for the game's bed: facing and part (class_2244).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2244 extends class_2383 {
	public static final MapCodec<class_2244> CODEC = method_54094(class_2244::new);
	public static final class_2754<class_2742> field_9967 = class_2741.BED_PART;

	public class_2244(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11177, class_2350.field_11043).method_11657(field_9967, class_2742.field_12557));
	}

	@Override protected MapCodec<? extends class_2244> method_53969() { return CODEC; }

	/**
	 * The game's bed also has an occupied property, which this stub lacks.
	 */
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11177, field_9967); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) { return class_2248.method_9541(0, 0, 0, 16, 9, 16); }
}
