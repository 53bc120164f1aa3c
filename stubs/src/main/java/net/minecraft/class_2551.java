// Stand-in for the game's wall sign (class_2551): facing, waterlogged; holds a sign block entity.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2551 extends class_2237 {
	public static final MapCodec<class_2551> CODEC = method_54094(class_2551::new);
	public static final class_2753 field_11726 = class_2741.HORIZONTAL_FACING;

	/**
	 * Takes no wood type; the game's wall sign is built with one that sets its sounds.
	 */
	public class_2551(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11726, class_2350.field_11043).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_2551> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11726, class_2741.field_12508); }

	@Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2625(pos, state); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return class_259.facing(state.method_11654(field_11726), 0, 4.5, 14, 16, 12.5, 16);
	}
}
