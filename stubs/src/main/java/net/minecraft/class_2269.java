// Stand-in for the game's button (class_2269): face, facing, powered.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2269 extends class_2423 {
	public static final MapCodec<class_2269> CODEC = method_54094(class_2269::new);
	public static final class_2746 field_11057 = class_2741.POWERED;

	/**
	 * The game's constructor also takes a block set type and press ticks.
	 */
	public class_2269(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11177, class_2350.field_11043).method_11657(field_11057, false).method_11657(field_11007, class_2738.field_12471));
	}

	@Override protected MapCodec<? extends class_2269> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11007, field_11177, field_11057); }
}
