// Stand-in for the game's wall-mounted block (class_2423): face (floor, wall, ceiling) and facing.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2423 extends class_2383 {
	public static final class_2754<class_2738> field_11007 = class_2741.WALL_MOUNT_LOCATION;

	protected class_2423(class_4970.class_2251 settings) { super(settings); }

	@Override protected abstract MapCodec<? extends class_2423> method_53969();

	// Small box on the supporting face.
	@Override
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 ctx) {
		return switch (state.method_11654(field_11007)) {
			case field_12475 -> class_2248.method_9541(5, 0, 4, 11, 6, 12);
			case field_12473 -> class_2248.method_9541(5, 10, 4, 11, 16, 12);
			default -> class_259.facing(state.method_11654(field_11177), 5, 4, 10, 11, 12, 16);
		};
	}
}
