// Stand-in for the game's slab (class_2482): type top, bottom or double.
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Lacks the game's slab placement, which picks top or bottom by hit height and merges into a
 * double slab.
 */
public class class_2482 extends class_2248 {
	public static final MapCodec<class_2482> CODEC = method_54094(class_2482::new);
	public static final class_2754<class_2771> field_11501 = class_2741.SLAB_TYPE;

	public class_2482(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11501, class_2771.field_12681).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_2482> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11501, class_2741.field_12508); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return switch (state.method_11654(field_11501)) {
			case field_12679 -> class_2248.method_9541(0, 8, 0, 16, 16, 16);
			case field_12681 -> class_2248.method_9541(0, 0, 0, 16, 8, 16);
			default -> class_259.method_1077();
		};
	}
}
