// Stand-in for the game's shared block state properties (class_2741); the host names the ones the mod does not.
package net.minecraft;

import java.util.Arrays;

public final class class_2741 {
	private class_2741() {}

	public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");

	// host-only: properties the stand-in blocks share, as the game's blocks do
	public static final class_2753 HORIZONTAL_FACING = class_2753.of("facing", class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
	/**
	 * Values listed north, south, west, east; the game's horizontal facing lists north, east,
	 * south, west.
	 */
	public static final class_2753 FACING = class_2753.of("facing", class_2350.values());
	public static final class_2746 OPEN = class_2746.method_11825("open");
	public static final class_2746 LIT = class_2746.method_11825("lit");
	public static final class_2746 POWERED = class_2746.method_11825("powered");
	public static final class_2746 HANGING = class_2746.method_11825("hanging");
	public static final class_2746 PERSISTENT = class_2746.method_11825("persistent");
	public static final class_2746 HAS_BOOK = class_2746.method_11825("has_book");
	public static final class_2754<class_2760> BLOCK_HALF = class_2754.of("half", class_2760.class);
	public static final class_2754<class_2756> DOUBLE_BLOCK_HALF = class_2754.of("half", class_2756.class);
	public static final class_2754<class_2771> SLAB_TYPE = class_2754.of("type", class_2771.class);
	public static final class_2754<class_2742> BED_PART = class_2754.of("part", class_2742.class);
	public static final class_2754<class_2738> WALL_MOUNT_LOCATION = class_2754.of("face", class_2738.class);
	public static final class_2754<class_2350.class_2351> AXIS = new class_2754<>("axis", class_2350.class_2351.class, Arrays.asList(class_2350.class_2351.values())) {
		@Override public String name(class_2350.class_2351 a) { return "xyz".substring(a.ordinal(), a.ordinal() + 1); }
	};
	public static final class_2758 ROTATION = class_2758.method_11867("rotation", 0, 15);
	public static final class_2758 CANDLES = class_2758.method_11867("candles", 1, 4);
	public static final class_2758 LEVEL_3 = class_2758.method_11867("level", 1, 3);
	public static final class_2758 LEVEL_15 = class_2758.method_11867("level", 0, 15);
}
