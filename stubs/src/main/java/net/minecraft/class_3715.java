// Stand-in for the game's lectern (class_3715): facing, has_book, powered; holds a lectern block entity.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_3715 extends class_2237 {
	public static final MapCodec<class_3715> CODEC = method_54094(class_3715::new);
	public static final class_2753 field_16404 = class_2741.HORIZONTAL_FACING;
	public static final class_2746 field_17366 = class_2741.HAS_BOOK;
	public static final class_2746 field_17365 = class_2741.POWERED;

	public class_3715(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_16404, class_2350.field_11043).method_11657(field_17366, false).method_11657(field_17365, false));
	}

	@Override protected MapCodec<? extends class_3715> method_53969() { return CODEC; }

	@Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) { b.method_11667(field_16404, field_17366, field_17365); }

	@Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_3722(pos, state); }

	@Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

	// Using a lectern that holds a book opens the book (the server records the screen); an empty one does nothing.
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		if (!state.method_11654(field_17366)) return class_1269.field_5811;
		if (!world.field_9236 && world.method_8321(pos) instanceof class_3722 lectern) standin.Recorder.screen("lectern", player, lectern.method_17520());
		return class_1269.method_29236(world.field_9236);
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		// This is the base and post for every facing; the game's lectern outline also includes the
		// slanted top, which turns with facing.
		return class_259.method_1084(class_2248.method_9541(0, 0, 0, 16, 2, 16), class_2248.method_9541(4, 2, 4, 12, 14, 12));
	}
}
