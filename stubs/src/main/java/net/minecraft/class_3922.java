// Stand-in for the game's campfire: lit, facing, waterlogged (class_3922).
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Unlike the game's campfire, this has no block entity and no signal_fire property.
 */
public class class_3922 extends class_2248 {
	public static final MapCodec<class_3922> CODEC = method_54094(class_3922::new);
	public static final class_2746 field_17353 = class_2741.LIT;
	public static final class_2753 field_17564 = class_2741.HORIZONTAL_FACING;

	public class_3922(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_17353, true).method_11657(field_17564, class_2350.field_11043).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_3922> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_17353, field_17564, class_2741.field_12508); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) { return class_2248.method_9541(0, 0, 0, 16, 7, 16); }
}
