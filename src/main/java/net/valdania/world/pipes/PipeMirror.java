package net.valdania.world.pipes;

import net.minecraft.class_2338;
import net.minecraft.class_243;

/**
 * Geometry of the mirror room in the pipes dimension, derived deterministically from the world seed.
 */
public final class PipeMirror {
	private PipeMirror() {}

	public static final double STAND_DIST = 1.2; // standing in front of the mirror
	public static final double TOUCH_DIST = 0.32; // arm's length from the plane

	/**
	 * Node coordinates are scaled by 12, the same cell size PipeLost and PipeWorld.enterRoom use.
	 */
	public static class_2338 roomCenter(long seed) {
		int[] node = PipeMazeFeature.roomNode(seed);
		return new class_2338(node[0] * 12, PipeMazeFeature.FLOORS[0], node[1] * 12);
	}

	/** The mirror plane Z in a room. */
	public static double planeZ(class_2338 c) { return c.method_10260() - 5.0; }

	public static double centerX(class_2338 c) { return c.method_10263() + 0.5; }

	public static class_243 standSpot(class_2338 c) {
		return new class_243(centerX(c), c.method_10264(), planeZ(c) + STAND_DIST);
	}

	public static class_243 touchSpot(class_2338 c) {
		return new class_243(centerX(c), c.method_10264(), planeZ(c) + TOUCH_DIST);
	}

	/** Spot for the guide, diagonally beside the room centre. */
	public static class_243 guideSpot(class_2338 c) {
		return new class_243(c.method_10263() - 1.5, c.method_10264(), c.method_10260() - 1.5);
	}

	/** Z offset between a position and its mirror copy. */
	public static final int SHIFT = 15;

	public static int copyZ(int realZ) { return realZ - SHIFT; }

	/** True when the copy of z lies at least 7 blocks north of the room centre. */
	public static boolean hasCopy(class_2338 c, int z) {
		// copyZ(z) ≤ cz - 7 works out to z ≤ cz + 8. Example: with centre z 0, z 8 has a copy and
		// z 9 does not.
		return copyZ(z) <= c.method_10260() - 7;
	}

	/** Point outside the room's door, 10.5 blocks south of the centre. */
	public static class_243 doorOutside(class_2338 c) {
		return new class_243(centerX(c), c.method_10264(), c.method_10260() + 10.5);
	}

	/** True when a point lies inside the reflected room box behind the mirror plane. */
	public static boolean reflects(class_2338 c, double x, double y, double z) {
		// The z span runs from the plane to 13.65 blocks south of it (cz - 5 to cz + 8.65). x
		// spans cx - 6.5 to cx + 7.5.
		return x > c.method_10263() - 6.5 && x < c.method_10263() + 7.5
				&& y > c.method_10264() - 1.5 && y < c.method_10264() + 6
				&& z > planeZ(c) && z < planeZ(c) - 1 + SHIFT - 0.35;
	}

	/** True when a position is right in front of the mirror plane. */
	public static boolean inFrontOfMirror(class_2338 c, class_243 pos) {
		// Both standSpot (1.2) and touchSpot (0.32) fall inside the 2.3-block depth tested here.
		return Math.abs(pos.field_1352 - centerX(c)) < 1.6 && Math.abs(pos.field_1351 - c.method_10264()) < 0.6
				&& pos.field_1350 > planeZ(c) && pos.field_1350 < planeZ(c) + 2.3;
	}
}
