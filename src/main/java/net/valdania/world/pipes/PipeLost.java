package net.valdania.world.pipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Arrival point beside the maze room: a corner next to a corridor leading off the room, chosen
 * deterministically from the world seed.
 */
public final class PipeLost {
	private PipeLost() {}

	// the maze cell size, and the distances from the corner node to the start and end points
	private static final int CELL = 12;
	/**
	 * CELL matches the ×12 node spacing used by PipeMirror.roomCenter and PipeWorld.enterRoom.
	 */
	private static final double ARM = 7.0;
	private static final double TOWARD = 3.0;

	public record Arrival(class_243 start, class_243 corner, class_243 end, float yaw) {}

	public static Arrival arrival(long seed) {
		int[] r = PipeMazeFeature.roomNode(seed);
		int rx = r[0], rz = r[1];
		// corridors leading off the room on the first floor
		List<int[]> alcoves = new ArrayList<>(); // {nodeX, nodeZ, faceX, faceZ, outX, outZ}
		// Each entry faces back toward the room node, and out points along the corridor that was
		// found.
		if (PipeMazeFeature.linkEast(seed, 0, rx, rz + 1)) alcoves.add(new int[]{rx, rz + 1, 0, -1, 1, 0});
		if (PipeMazeFeature.linkEast(seed, 0, rx - 1, rz + 1)) alcoves.add(new int[]{rx, rz + 1, 0, -1, -1, 0});
		for (int s : new int[]{1, -1}) {
			int nx = rx + s;
			if (PipeMazeFeature.linkSouth(seed, 0, nx, rz)) alcoves.add(new int[]{nx, rz, -s, 0, 0, 1});
			if (PipeMazeFeature.linkSouth(seed, 0, nx, rz - 1)) alcoves.add(new int[]{nx, rz, -s, 0, 0, -1});
		}
		// With no linked corridor, the node east of the room is used, facing west.
		int[] c = alcoves.isEmpty() ? new int[]{rx + 1, rz, -1, 0, 1, 0}
				: alcoves.get((int) Math.floorMod(seed ^ (seed >>> 29), alcoves.size()));
		class_243 node = new class_243(c[0] * CELL + 0.5, PipeMazeFeature.FLOORS[0], c[1] * CELL + 0.5);
		class_243 start = node.method_1031(c[4] * ARM, 0, c[5] * ARM);
		class_243 end = node.method_1031(c[2] * TOWARD, 0, c[3] * TOWARD);
		// The angle of (faceX, faceZ) is shifted by -90 to match yaw. Example: face (0, -1) gives
		// -180, which faces -z.
		float yaw = (float) (class_3532.method_15349(c[3], c[2]) * 57.2957763671875) - 90f; // radians to degrees
		return new Arrival(start, node, end, yaw);
	}
}
