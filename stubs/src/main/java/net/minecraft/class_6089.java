// Stand-in for the game's light block: level 0..15, waterlogged (class_6089).
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * The outline is always empty here; the game's is a full cube while a light item is held.
 */
public class class_6089 extends class_2248 {
	public static final MapCodec<class_6089> CODEC = method_54094(class_6089::new);
	public static final class_2758 field_31187 = class_2741.LEVEL_15;

	public class_6089(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_31187, 15).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_6089> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_31187, class_2741.field_12508); }

	// Invisible and not targetable.
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) { return class_259.method_1073(); }
}
