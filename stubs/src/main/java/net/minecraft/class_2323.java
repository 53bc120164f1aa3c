// Stand-in for the game's door (class_2323): two halves, facing and open; wooden doors open by hand.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2323 extends class_2248 {
	public static final MapCodec<class_2323> CODEC = method_54094(class_2323::new);
	public static final class_2753 field_10938 = class_2741.HORIZONTAL_FACING;
	public static final class_2746 field_10945 = class_2741.OPEN;
	public static final class_2754<class_2756> field_10946 = class_2741.DOUBLE_BLOCK_HALF;
	private final boolean byHand;

	public class_2323(class_4970.class_2251 settings) { this(settings, true); }

	/** host-only: byHand false for doors only redstone opens. */
	public class_2323(class_4970.class_2251 settings, boolean byHand) {
		super(settings);
		this.byHand = byHand;
		method_9590(method_9564().method_11657(field_10938, class_2350.field_11043).method_11657(field_10945, false).method_11657(field_10946, class_2756.field_12607));
	}

	@Override protected MapCodec<? extends class_2323> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_10938, field_10945, field_10946); }

	// 3-pixel panel: closed on the side behind the facing, open swung to the hinge side.
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		class_2350 f = state.method_11654(field_10938);
		// This stub has neither of the game's hinge and powered properties, so an open panel
		// always takes the counter-clockwise side.
		class_2350 panel = state.method_11654(field_10945) ? f.method_10160() : f;
		return class_259.facing(panel, 0, 0, 13, 16, 16, 16);
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!byHand) return class_1269.field_5811;
		boolean open = !state.method_11654(field_10945);
		world.method_8652(pos, state.method_11657(field_10945, open), 10);
		// Sets the other half directly; in the game, the other half follows through a neighbour
		// shape update instead.
		class_2338 other = state.method_11654(field_10946) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
		class_2680 o = world.method_8320(other);
		if (o.method_27852(this)) world.method_8652(other, o.method_11657(field_10945, open), 10);
		world.method_8396(player, pos, class_3414.method_47908(class_2960.method_60656(open ? "block.wooden_door.open" : "block.wooden_door.close")), class_3419.field_15245, 1f, 1f);
		return class_1269.method_29236(world.field_9236);
	}
}
