// Stand-in for the game's trapdoor (class_2533): facing, half and open; wooden ones open by hand.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2533 extends class_2383 {
	public static final MapCodec<class_2533> CODEC = method_54094(class_2533::new);
	public static final class_2746 field_11631 = class_2741.OPEN;
	public static final class_2754<class_2760> field_11625 = class_2741.BLOCK_HALF;
	private final boolean byHand;

	public class_2533(class_4970.class_2251 settings) { this(settings, true); }

	/** host-only */
	public class_2533(class_4970.class_2251 settings, boolean byHand) {
		super(settings);
		this.byHand = byHand;
		method_9590(method_9564().method_11657(field_11177, class_2350.field_11043).method_11657(field_11631, false)
				.method_11657(field_11625, class_2760.field_12617).method_11657(class_2741.field_12508, false));
	}

	@Override protected MapCodec<? extends class_2533> method_53969() { return CODEC; }

	/**
	 * No powered property; the game's trapdoor has one and also opens with redstone.
	 */
	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_11177, field_11631, field_11625, class_2741.field_12508); }

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		if (state.method_11654(field_11631)) return class_259.facing(state.method_11654(field_11177), 0, 0, 13, 16, 16, 16);
		return state.method_11654(field_11625) == class_2760.field_12619 ? class_2248.method_9541(0, 13, 0, 16, 16, 16) : class_2248.method_9541(0, 0, 0, 16, 3, 16);
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!byHand) return class_1269.field_5811;
		boolean open = !state.method_11654(field_11631);
		world.method_8652(pos, state.method_11657(field_11631, open), 2);
		// Always wooden sounds at pitch 1; the game takes the sounds from the trapdoor's block set
		// and varies the pitch a little.
		world.method_8396(player, pos, class_3414.method_47908(class_2960.method_60656(open ? "block.wooden_trapdoor.open" : "block.wooden_trapdoor.close")), class_3419.field_15245, 1f, 1f);
		return class_1269.method_29236(world.field_9236);
	}
}
