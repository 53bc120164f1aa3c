// Stand-in for the game's lever (class_2401): use flips powered.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2401 extends class_2423 {
	public static final MapCodec<class_2401> CODEC = method_54094(class_2401::new);
	public static final class_2746 field_11265 = class_2741.POWERED;

	public class_2401(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11177, class_2350.field_11043).method_11657(field_11265, false).method_11657(field_11007, class_2738.field_12471));
	}

	@Override protected MapCodec<? extends class_2401> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11007, field_11177, field_11265); }

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		boolean on = !state.method_11654(field_11265);
		// Only sets the state; the game's lever also updates the blocks around it and the one it
		// hangs on, and emits a game event.
		world.method_8652(pos, state.method_11657(field_11265, on), 3);
		world.method_8396(null, pos, class_3414.method_47908(class_2960.method_60656("block.lever.click")), class_3419.field_15245, 0.3f, on ? 0.6f : 0.5f);
		return class_1269.method_29236(world.field_9236);
	}
}
