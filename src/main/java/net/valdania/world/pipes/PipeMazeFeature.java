/*
 * Builds a seed-determined maze of three-block-wide pipes on two floors, with junctions, dead
 * ends, shafts, a hatch, one furnished room and a mirrored copy of that room. Each generation call
 * lists the pieces whose box touches the current 16x16 column, then lines their shells, carves
 * their interiors and decorates them, in that order. Every layout choice is a pure function of the
 * world seed and cell coordinates through mix, so neighbouring chunks agree without sharing any
 * state. The static mirrorChecked flag lets ensureMirror rebuild the mirror at most once until
 * resetSession clears it.
 */
package net.valdania.world.pipes;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1451;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2484;
import net.minecraft.class_2510;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_3031;
import net.minecraft.class_3111;
import net.minecraft.class_3218;
import net.minecraft.class_3708;
import net.minecraft.class_3749;
import net.minecraft.class_3865;
import net.minecraft.class_5281;
import net.minecraft.class_5544;
import net.minecraft.class_5821;
import net.minecraft.class_7375;
import net.minecraft.class_7923;
import net.minecraft.class_8922;
import net.valdania.UnknownMod;
import net.valdania.block.ClawMarksBlock;

public class PipeMazeFeature extends class_3031<class_3111> {
	/**
	 * Grid spacing: node (cx, cz) sits at block (cx*12, cz*12), and each pipe runs from one node
	 * to the next.
	 */
	public static final int CELL = 12;
	/**
	 * Interior floor y of level 0 and level 1; the level index l used throughout indexes this
	 * array, and a shaft spans from the first value to the second.
	 */
	public static final int[] FLOORS = {16, 30};
	/**
	 * Room interior reaches 5 blocks each way from its node, giving 11x11.
	 */
	private static final int ROOM_HALF = 5;
	private static final int ROOM_H = 5;
	/**
	 * Mirror piece spans node x ±9 and z from nz-22 to nz-5.
	 */
	private static final int MIRROR_HALF_W = 9;
	private static final int MIRROR_BACK = 22;
	/**
	 * Length of the southern stub pipe in the mirrored copy; the east and west stubs use 2.
	 */
	private static final int STUB = 5;
	/**
	 * Shared by every call; set by ensureMirror and cleared only by resetSession.
	 */
	private static boolean mirrorChecked;

	/**
	 * Kind codes also set the processing order, because method_13151 sorts by kind: pipes are
	 * lined first, so later kinds' shells overwrite pipe shells where they meet.
	 */
	private static final int PIPE_X = 0;
	private static final int PIPE_Z = 1;
	private static final int DEAD_END = 2;
	private static final int JUNCTION = 3;
	private static final int SHAFT = 4;
	private static final int HATCH = 5;
	private static final int ROOM = 6;
	private static final int MIRROR = 7;

	/**
	 * Interior box is inclusive on all six bounds; cx/cz is the owning cell and level indexes
	 * FLOORS.
	 */
	private record Piece(int kind, int level, int cx, int cz, int x0, int y0, int z0, int x1, int y1, int z1) {
		/**
		 * Dead ends are a single marker position and the mirror is built by buildMirror, so
		 * neither gets the shell-and-carve passes.
		 */
		boolean carves() {
			return kind != DEAD_END && kind != MIRROR;
		}
	}

	/**
	 * put writes only into air and set overwrites; both drop positions outside the chunk column.
	 */
	private interface Sink {
		void put(int x, int y, int z, class_2680 state);
		void set(int x, int y, int z, class_2680 state);
	}

	public PipeMazeFeature(Codec<class_3111> codec) {
		super(codec);
	}

	public boolean method_13151(class_5821<class_3111> ctx) {
		class_5281 level = ctx.method_33652();

		long seed = level.method_8412();
		// Masking with ~15 rounds down to a multiple of 16 in two's complement, so x=-5 gives -16,
		// the chunk origin.
		int minX = ctx.method_33655().method_10263() & ~15;
		int minZ = ctx.method_33655().method_10260() & ~15;

		List<Piece> pieces = collect(seed, minX, minZ);
		pieces.sort(Comparator.comparingInt(Piece::kind));

		class_2338.class_2339 cursor = new class_2338.class_2339();

		// All shells are laid before any interior is carved, so one piece's shell never fills
		// another piece's opening where boxes overlap.
		for (Piece p : pieces) {
			if (p.carves()) {
				line(level, seed, p, minX, minZ, cursor);
			}
		}
		for (Piece p : pieces) {
			if (p.carves()) {
				carve(level, p, minX, minZ, cursor);
			}
		}
		// Decoration runs last because put only fills air, which exists only after carving.
		for (Piece p : pieces) {
			decorate(level, seed, p, minX, minZ);
		}

		return true;
	}

	/**
	 * Exactly one room per seed: |rx| is 7 to 12 with the sign from bit 20, and rz is picked from
	 * bits 24-25. Example: floorMod gives 3 and bit 20 is set, so rx = -(5+2+3) = -10. Every rz
	 * choice is a multiple of 4, so the room's row always has level-0 east links.
	 */
	public static int[] roomNode(long seed) {
		long h = mix(seed, 0, 0, 501);
		int rx = (ROOM_HALF + 2 + (int)Math.floorMod(h, 6)) * ((h >>> 20 & 1) == 0 ? 1 : -1);
		int rz = new int[]{-8, -4, 4, 8}[(int)(h >>> 24 & 3)];
		return new int[]{rx, rz};
	}

	public static boolean linkEast(long seed, int level, int cx, int cz) {
		return east(seed, level, cx, cz);
	}

	public static boolean linkSouth(long seed, int level, int cx, int cz) {
		return south(seed, level, cx, cz);
	}

	public static boolean shaftAt(long seed, int cx, int cz) {
		return hasShaft(seed, cx, cz);
	}

	public static boolean isRoomNode(long seed, int cx, int cz) {
		return isRoom(seed, cx, cz);
	}

	/**
	 * Repeats the hash and the claw-mark branch of decoratePipe to report the first claw position
	 * on the pipe leaving node (cx, cz), or null. The array is (along, y, across), so for a z-pipe
	 * the first element is z. It does not check whether put would find air there.
	 */
	public static int[] clawMarks(long seed, int level, int cx, int cz, boolean alongX) {
		int start = alongX ? cx * CELL : cz * CELL;
		int mid = alongX ? cz * CELL : cx * CELL;
		boolean roomAtStart = level == 0 && isRoom(seed, cx, cz);
		boolean roomAtEnd = level == 0 && isRoom(seed, cx + (alongX ? 1 : 0), cz + (alongX ? 0 : 1));

		// Positions within ROOM_HALF+1 of a room end are skipped, as in decoratePipe.
		for (int along = start + 1; along < start + CELL; along++) {
			if (roomAtStart && along <= start + ROOM_HALF + 1
				|| roomAtEnd && along >= start + CELL - ROOM_HALF - 1) {
				continue;
			}
			long h = mix(seed, along * 7 + level, mid, alongX ? 41 : 43);
			int r = (int)Math.floorMod(h, 240);
			int side = (h >>> 12 & 1) == 0 ? -1 : 1;
			int fromNode = along - start;
			// Six of 240 hash values (25 to 30), limited to 3..9 blocks from the start node.
			if (r >= 25 && r < 31 && fromNode >= 3 && fromNode <= CELL - 3) {
				return new int[]{along, FLOORS[level] + 1, mid + side};
			}
		}
		return null;
	}

	/**
	 * Room interior box: node ±5 horizontally, y 16 to 20.
	 */
	private static Piece roomPiece(int cx, int cz) {
		int nx = cx * CELL;
		int nz = cz * CELL;
		int f = FLOORS[0];
		return new Piece(ROOM, 0, cx, cz,
			nx - ROOM_HALF, f, nz - ROOM_HALF, nx + ROOM_HALF, f + ROOM_H - 1, nz + ROOM_HALF);
	}

	private static boolean isRoom(long seed, int cx, int cz) {
		int[] r = roomNode(seed);
		return r[0] == cx && r[1] == cz;
	}

	/**
	 * Level-0 rows with cz ≡ 0 (mod 4) and level-1 rows with cz ≡ 2 (mod 4) always link east;
	 * elsewhere a 45% roll salted by level. Example: cz=-4 gives floorMod 0, a guaranteed link on
	 * level 0.
	 */
	private static boolean east(long seed, int l, int cx, int cz) {
		if (Math.floorMod(cz, 4) == (l == 0 ? 0 : 2)) {
			return true;
		}
		return unit(mix(seed, cx, cz, 11 + l * 31)) < 0.45f;
	}

	private static boolean south(long seed, int l, int cx, int cz) {
		// Checked first, so the node just before the room never links south into it, even on a
		// guaranteed column.
		if (l == 0 && isRoom(seed, cx, cz + 1)) {
			return false;
		}
		if (Math.floorMod(cx, 4) == (l == 0 ? 0 : 2)) {
			return true;
		}
		// The room node itself always links south: cz+1 is never the room, since there is only
		// one.
		if (l == 0 && isRoom(seed, cx, cz)) {
			return true;
		}
		return unit(mix(seed, cx, cz, 13 + l * 31)) < 0.45f;
	}

	/**
	 * Counts the node's four links: its own east and south, plus the west neighbour's east and the
	 * north neighbour's south.
	 */
	private static int degree(long seed, int l, int cx, int cz) {
		int d = 0;
		if (east(seed, l, cx, cz)) {
			d++;
		}
		if (east(seed, l, cx - 1, cz)) {
			d++;
		}
		if (south(seed, l, cx, cz)) {
			d++;
		}
		if (south(seed, l, cx, cz - 1)) {
			d++;
		}
		return d;
	}

	private static boolean isSpawn(int cx, int cz) {
		return cx == 0 && cz == 0;
	}

	/**
	 * Besides spawn and the room, shafts are excluded from the three cells wide, two cells deep
	 * band at lower z than the room, where the mirror region lies. Elsewhere they need a 12% roll
	 * and at least one link on each floor.
	 */
	private static boolean hasShaft(long seed, int cx, int cz) {
		if (isSpawn(cx, cz) || isRoom(seed, cx, cz)) {
			return false;
		}
		int[] r = roomNode(seed);
		if (Math.abs(cx - r[0]) <= 1 && cz >= r[1] - 2 && cz < r[1]) {
			return false;
		}
		return unit(mix(seed, cx, cz, 97)) < 0.12f
			&& degree(seed, 0, cx, cz) > 0
			&& degree(seed, 1, cx, cz) > 0;
	}

	/**
	 * Shaft cells, and spawn on level 0, are forced junctions. Otherwise three or four links
	 * qualify, or exactly two that form a bend: east+south counts, east+west does not.
	 */
	private static boolean isJunction(long seed, int l, int cx, int cz) {
		if (hasShaft(seed, cx, cz)) {
			return true;
		}
		if (l == 0 && isSpawn(cx, cz)) {
			return true;
		}
		boolean e = east(seed, l, cx, cz);
		boolean w = east(seed, l, cx - 1, cz);
		boolean s = south(seed, l, cx, cz);
		boolean n = south(seed, l, cx, cz - 1);
		int d = (e ? 1 : 0) + (w ? 1 : 0) + (s ? 1 : 0) + (n ? 1 : 0);
		return d >= 3 || d == 2 && (!e || !w) && (!n || !s);
	}

	/**
	 * Scans every cell whose pieces could reach the chunk, with a 24-block margin. Example: minX=0
	 * gives cx from floorDiv(-36,12)=-3 to floorDiv(39,12)=3.
	 */
	private static List<Piece> collect(long seed, int minX, int minZ) {
		List<Piece> out = new ArrayList<>();
		int margin = 24;
		int cx0 = Math.floorDiv(minX - CELL - margin, CELL);
		int cx1 = Math.floorDiv(minX + 15 + margin, CELL);
		int cz0 = Math.floorDiv(minZ - CELL - margin, CELL);
		int cz1 = Math.floorDiv(minZ + 15 + margin, CELL);

		for (int cx = cx0; cx <= cx1; cx++) {
			for (int cz = cz0; cz <= cz1; cz++) {
				int nx = cx * CELL;
				int nz = cz * CELL;

				for (int l = 0; l < FLOORS.length; l++) {
					int f = FLOORS[l];

					// East pipe interior: x from nx to nx+12 including both node columns, z nz±1,
					// y f to f+2, a 3x3 cross-section.
					if (east(seed, l, cx, cz)) {
						add(out, minX, minZ, new Piece(PIPE_X, l, cx, cz,
							nx, f, nz - 1, nx + CELL, f + 2, nz + 1));
					}
					if (south(seed, l, cx, cz)) {
						add(out, minX, minZ, new Piece(PIPE_Z, l, cx, cz,
							nx - 1, f, nz, nx + 1, f + 2, nz + CELL));
					}

					// The room replaces any junction or dead end at its node and always brings its
					// mirror piece.
					if (l == 0 && isRoom(seed, cx, cz)) {
						add(out, minX, minZ, roomPiece(cx, cz));
						add(out, minX, minZ, new Piece(MIRROR, l, cx, cz,
							nx - MIRROR_HALF_W, f - 1, nz - MIRROR_BACK,
							nx + MIRROR_HALF_W, f + ROOM_H, nz - ROOM_HALF));
					} else if (isJunction(seed, l, cx, cz)) {
						add(out, minX, minZ, new Piece(JUNCTION, l, cx, cz,
							nx - 2, f, nz - 2, nx + 2, f + 3, nz + 2));
					} else if (degree(seed, l, cx, cz) == 1) {
						// Nodes with no links get no node piece at all.
						add(out, minX, minZ, new Piece(DEAD_END, l, cx, cz, nx, f, nz, nx, f, nz));
					}
				}

				// Shaft is a one-block column at the junction corner (nx+2, nz+2) rising from
				// floor 0 to floor 1; hasShaft also forces both levels' junctions here.
				if (hasShaft(seed, cx, cz)) {
					add(out, minX, minZ, new Piece(SHAFT, 0, cx, cz,
						nx + 2, FLOORS[0], nz + 2, nx + 2, FLOORS[1], nz + 2));
				}

				// Hatch column sits at y 20 to 22, just above the spawn junction's top at f+3.
				if (isSpawn(cx, cz)) {
					add(out, minX, minZ, new Piece(HATCH, 0, cx, cz,
						nx, FLOORS[0] + 4, nz, nx, FLOORS[0] + 6, nz));
				}
			}
		}

		return out;
	}

	private static void add(List<Piece> out, int minX, int minZ, Piece p) {
		// Tests the box grown by one block, which is the shell, so pieces whose shell alone
		// reaches the chunk are kept.
		if (p.x1 + 1 < minX || p.x0 - 1 > minX + 15 || p.z1 + 1 < minZ || p.z0 - 1 > minZ + 15) {
			return;
		}
		out.add(p);
	}

	/**
	 * Writes the shell: positions exactly one block outside the box on a single axis. Edges and
	 * corners, where two or three axes are outside, are left as they were. Only x and z are
	 * clipped to the chunk.
	 */
	private static void line(class_5281 level, long seed, Piece p, int minX, int minZ, class_2338.class_2339 cursor) {
		int xa = Math.max(p.x0 - 1, minX);
		int xb = Math.min(p.x1 + 1, minX + 15);
		int za = Math.max(p.z0 - 1, minZ);
		int zb = Math.min(p.z1 + 1, minZ + 15);

		for (int x = xa; x <= xb; x++) {
			for (int z = za; z <= zb; z++) {
				for (int y = p.y0 - 1; y <= p.y1 + 1; y++) {
					int outside = (x < p.x0 || x > p.x1 ? 1 : 0)
						+ (y < p.y0 || y > p.y1 ? 1 : 0)
						+ (z < p.z0 || z > p.z1 ? 1 : 0);
					if (outside == 1) {
						level.method_8652(cursor.method_10103(x, y, z), shell(seed, p, x, y, z), 2);
					}
				}
			}
		}
	}

	/**
	 * Fills the interior with air, clipped to the chunk in x and z.
	 */
	private static void carve(class_5281 level, Piece p, int minX, int minZ, class_2338.class_2339 cursor) {
		int xa = Math.max(p.x0, minX);
		int xb = Math.min(p.x1, minX + 15);
		int za = Math.max(p.z0, minZ);
		int zb = Math.min(p.z1, minZ + 15);
		class_2680 air = class_2246.field_10124.method_9564();

		for (int x = xa; x <= xb; x++) {
			for (int z = za; z <= zb; z++) {
				for (int y = p.y0; y <= p.y1; y++) {
					level.method_8652(cursor.method_10103(x, y, z), air, 2);
				}
			}
		}
	}

	/**
	 * Picks a shell block from kind, level, face and a 16-bit position hash. The shaft and hatch
	 * fall to the default.
	 */
	private static class_2680 shell(long seed, Piece p, int x, int y, int z) {
		boolean floor = y < p.y0;
		boolean ceiling = y > p.y1;
		// Masking to 16 bits keeps h non-negative, so h % n is a clean 1-in-n pick.
		int h = (int)(mix(seed, x, z, y) & 0xffff);

		switch (p.kind) {
			case PIPE_X, PIPE_Z -> {
				int along = p.kind == PIPE_X ? x : z;
				// A ring block at every sixth position along the pipe: along=24 gets one, along=25
				// does not.
				boolean flange = Math.floorMod(along, 6) == 0;
				if (p.level == 0) {
					if (flange) {
						return class_2246.field_47058.method_9564();
					}
					if (floor) {
						return h % 3 == 0 ? class_2246.field_47071.method_9564() : class_2246.field_33408.method_9564();
					}
					return h % 6 == 0 ? class_2246.field_27136.method_9564() : class_2246.field_33408.method_9564();
				}
				if (flange) {
					return class_2246.field_47060.method_9564();
				}
				if (floor) {
					return h % 3 == 0 ? class_2246.field_47069.method_9564() : class_2246.field_27136.method_9564();
				}
				return h % 4 == 0 ? class_2246.field_27137.method_9564() : class_2246.field_27136.method_9564();
			}
			case JUNCTION -> {
				int nx = p.cx * CELL;
				int nz = p.cz * CELL;
				if (floor) {
					// The 3x3 floor centre under the node differs from the rest of the junction
					// floor.
					return Math.abs(x - nx) <= 1 && Math.abs(z - nz) <= 1
						? class_2246.field_47071.method_9564()
						: class_2246.field_28896.method_9564();
				}
				if (ceiling) {
					return h % 5 == 0 ? class_2246.field_29223.method_9564() : class_2246.field_28896.method_9564();
				}
				return h % 7 == 0 ? class_2246.field_29222.method_9564() : class_2246.field_28892.method_9564();
			}
			case ROOM -> {
				int nx = p.cx * CELL;
				int nz = p.cz * CELL;
				if (floor) {
					return class_2246.field_9975.method_9564();
				}
				if (ceiling) {
					// Ceiling pattern repeats every 3 blocks counted from the node.
					return Math.floorMod(x - nx, 3) == 0 && Math.floorMod(z - nz, 3) == 0
						? class_2246.field_22122.method_9564()
						: class_2246.field_9975.method_9564();
				}
				// The lowest wall row gets a different block from the rows above it.
				return y == p.y0 ? class_2246.field_10075.method_9564() : class_2246.field_10148.method_9564();
			}
			default -> {
				return class_2246.field_28892.method_9564();
			}
		}
	}

	private static void decorate(class_5281 level, long seed, Piece p, int minX, int minZ) {
		switch (p.kind) {
			case PIPE_X, PIPE_Z -> decoratePipe(level, seed, p, minX, minZ);
			case DEAD_END -> decorateDeadEnd(level, seed, p, minX, minZ);
			case JUNCTION -> decorateJunction(level, seed, p, minX, minZ);

			case SHAFT -> {
				// Ladder runs from y0 to y1+1, one block past the upper floor level, so it rises
				// into the level-1 interior; put skips any non-air position.
				for (int y = p.y0; y <= p.y1 + 1; y++) {
					put(level, minX, minZ, p.x0, y, p.z0, class_2246.field_9983.method_9564()
						.method_11657(class_2399.field_11253, class_2350.field_11043));
				}
			}

			case HATCH -> {
				for (int y = p.y0; y < p.y1; y++) {
					put(level, minX, minZ, p.x0, y, p.z0, class_2246.field_9983.method_9564()
						.method_11657(class_2399.field_11253, class_2350.field_11043));
				}
				// The top of the hatch column gets a different block with three properties set.
				put(level, minX, minZ, p.x0, p.y1, p.z0, class_2246.field_10453.method_9564()
					.method_11657(class_2533.field_11625, class_2760.field_12619)
					.method_11657(class_2533.field_11631, false)
					.method_11657(class_2533.field_11177, class_2350.field_11043));
			}

			// The real room uses the direct sink and the real level, so it alone gets the cat.
			case ROOM -> decorateRoom(level, direct(level, minX, minZ), p.cx * CELL, p.cz * CELL, p.y0, p.y1, minX, minZ);

			case MIRROR -> buildMirror(level, seed, p, minX, minZ);
		}
	}

	/**
	 * Walks the pipe interior, skipping both node ends, and places at most one item per position
	 * from a hash value r in 0..239. 0-9 goes to the side ceiling, 10-13 to the centre ceiling,
	 * 14-19 to a wall swap (only clear of nodes), 20-21 to a rotated floor item, 22-24 to a floor
	 * item and 25-30 to claw marks.
	 */
	private static void decoratePipe(class_5281 level, long seed, Piece p, int minX, int minZ) {
		boolean alongX = p.kind == PIPE_X;
		int start = alongX ? p.x0 : p.z0;
		int end = alongX ? p.x1 : p.z1;
		int f = p.y0;
		// Pipe centreline; the interior spans mid±1.
		int mid = alongX ? p.z0 + 1 : p.x0 + 1;
		int nodeA = start;
		boolean roomAtStart = p.level == 0 && isRoom(seed, p.cx, p.cz);
		boolean roomAtEnd = p.level == 0 && isRoom(seed, p.cx + (alongX ? 1 : 0), p.cz + (alongX ? 0 : 1));
		boolean roomNear = roomAtStart || roomAtEnd;

		for (int along = start + 1; along < end; along++) {
			if (roomAtStart && along <= start + ROOM_HALF + 1
				|| roomAtEnd && along >= end - ROOM_HALF - 1) {
				continue;
			}

			// Same inputs and salt as clawMarks, so both pick the same positions.
			long h = mix(seed, along * 7 + p.level, mid, alongX ? 41 : 43);
			int r = (int)Math.floorMod(h, 240);
			int side = (h >>> 12 & 1) == 0 ? -1 : 1;
			int fromNode = along - nodeA;
			// Wall items need 4..8 blocks from the start node and no room at either end.
			boolean clearOfNodes = fromNode >= 4 && fromNode <= CELL - 4 && !roomNear;

			// Checked first; an r of 25-30 outside the distance window matches no later branch and
			// places nothing.
			if (r >= 25 && r < 31 && fromNode >= 3 && fromNode <= CELL - 3) {
				class_2350 out = alongX
					? (side > 0 ? class_2350.field_11043 : class_2350.field_11035)
					: (side > 0 ? class_2350.field_11039 : class_2350.field_11034);
				at(level, minX, minZ, alongX, along, f + 1, mid + side, UnknownMod.CLAW_MARKS.method_9564()
					.method_11657(ClawMarksBlock.field_11177, out));
				continue;
			}

			if (r < 10) {
				at(level, minX, minZ, alongX, along, f + 2, mid + side,
					class_2246.field_10343.method_9564());
			} else if (r < 14) {
				at(level, minX, minZ, alongX, along, f + 2, mid,
					class_2246.field_23985.method_9564());
			} else if (r < 20 && clearOfNodes) {
				class_2680 bulb = (p.level == 0 ? class_2246.field_47078 : class_2246.field_47077)
					.method_9564().method_11657(class_8922.field_47082, true);
				// mid + side*2 is the shell column; atWall replaces only non-air, so this swaps a
				// wall block and never fills open space.
				atWall(level, minX, minZ, alongX, along, f + 1, mid + side * 2, bulb);
			} else if (r < 22) {
				at(level, minX, minZ, alongX, along, f, mid + side,
					class_2246.field_10481.method_9564().method_11657(class_2484.field_11505, (int)(h >>> 16 & 15)));
			} else if (r < 25) {
				at(level, minX, minZ, alongX, along, f, mid + side,
					class_2246.field_10343.method_9564());
			}
		}
	}

	/**
	 * Bit fields of one hash switch independent features around the 5x5 junction. Most are 1-in-8
	 * or 1-in-4 rolls, and each uses a corner or the centre.
	 */
	private static void decorateJunction(class_5281 level, long seed, Piece p, int minX, int minZ) {
		int nx = p.cx * CELL;
		int nz = p.cz * CELL;
		int f = p.y0;
		int top = p.y1;
		long h = mix(seed, p.cx, p.cz, 300 + p.level);
		boolean spawn = p.level == 0 && isSpawn(p.cx, p.cz);
		boolean shaft = hasShaft(seed, p.cx, p.cz);
		class_2680 soulLantern = class_2246.field_22110.method_9564().method_11657(class_3749.field_16545, true);

		// Spawn always gets its lantern off-centre; other junctions get one at the centre when the
		// low three bits are 0 or 1, a 2-in-8 chance.
		if (spawn) {
			put(level, minX, minZ, nx - 1, top, nz - 1,soulLantern);
		} else if ((h & 7) < 2) {
			put(level, minX, minZ, nx, top, nz, soulLantern);
		}
		if ((h >>> 3 & 3) == 0) {
			put(level, minX, minZ, nx - 2, f, nz - 2, class_2246.field_10523.method_9564());
		}
		if ((h >>> 5 & 1) == 0) {
			put(level, minX, minZ, nx - 2, top, nz + 2, class_2246.field_10343.method_9564());
		}
		if ((h >>> 6 & 1) == 0) {
			put(level, minX, minZ, nx + 2, top, nz - 2, class_2246.field_10343.method_9564());
		}
		if ((h >>> 8 & 7) == 0) {
			put(level, minX, minZ, nx + 2, f, nz - 2, class_2246.field_10481.method_9564()
				.method_11657(class_2484.field_11505, (int)(h >>> 20 & 15)));
		}
		if ((h >>> 11 & 7) == 0) {
			// A full-height column in one corner, 1 in 8.
			for (int y = f; y <= top; y++) {
				put(level, minX, minZ, nx - 2, y, nz + 2, class_2246.field_10576.method_9564());
			}
		}

		// Skipped at shafts because the ladder uses the (nx+2, nz+2) corner. Junctions are
		// decorated before shafts, and put would then block the ladder's lowest block.
		if (!shaft && (h >>> 14 & 7) == 0) {
			put(level, minX, minZ, nx + 2, f, nz + 2, class_2246.field_10166.method_9564());
			put(level, minX, minZ, nx + 2, f + 1, nz + 2, class_2246.field_10481.method_9564());
		}

		if ((h >>> 17 & 3) == 0) {
			put(level, minX, minZ, nx, top, nz + 1, class_2246.field_23985.method_9564());
			put(level, minX, minZ, nx, top - 1, nz + 1, class_2246.field_23985.method_9564());
		}
	}

	/**
	 * The position at y0+2, the top interior row of the pipe, is always filled; the floor item and
	 * middle block depend on hash bits.
	 */
	private static void decorateDeadEnd(class_5281 level, long seed, Piece p, int minX, int minZ) {
		long h = mix(seed, p.cx, p.cz, 700 + p.level);

		if ((h & 1) == 0) {
			put(level, minX, minZ, p.x0, p.y0, p.z0, class_2246.field_10481.method_9564()
				.method_11657(class_2484.field_11505, (int)(h >>> 4 & 15)));
		}
		put(level, minX, minZ, p.x0, p.y0 + 2, p.z0, class_2246.field_10343.method_9564());

		if ((h >>> 9 & 3) == 0) {
			put(level, minX, minZ, p.x0, p.y0 + 1, p.z0, class_2246.field_10343.method_9564());
		}
	}

	/**
	 * Lays a fixed furniture plan relative to the node through a Sink, so the same plan serves the
	 * real room and the shifted copy. Offsets of ±5 touch the interior walls.
	 */
	private static void decorateRoom(class_5281 level, Sink s, int nx, int nz, int f, int top, int minX, int minZ) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				// 5x5 centre rug whose outer ring uses a different block.
				boolean border = Math.abs(dx) == 2 || Math.abs(dz) == 2;
				s.put(nx + dx, f, nz + dz, border
					? class_2246.field_10536.method_9564()
					: class_2246.field_10466.method_9564());
			}
		}

		class_2680 sofa = class_2246.field_10569.method_9564().method_11657(class_2510.field_11571, class_2350.field_11039);
		s.put(nx - ROOM_HALF, f, nz + 3, sofa);
		s.put(nx - ROOM_HALF, f, nz + 4, sofa);
		s.put(nx - ROOM_HALF, f, nz + 5, class_2246.field_10569.method_9564()
			.method_11657(class_2510.field_11571, class_2350.field_11035));
		s.put(nx - 3, f, nz + 4, class_2246.field_10020.method_9564());
		s.put(nx - 3, f + 1, nz + 4, class_2246.field_27099.method_9564()
			.method_11657(class_5544.field_27174, 3)
			.method_11657(class_5544.field_27175, true));
		s.put(nx - 4, f, nz + 5, class_2246.field_33918.method_9564());

		// Three-high columns along two walls from the corner.
		for (int y = f; y <= f + 2; y++) {
			s.put(nx - ROOM_HALF, y, nz - 3, class_2246.field_10504.method_9564());
			s.put(nx - ROOM_HALF, y, nz - 4, class_2246.field_10504.method_9564());
			s.put(nx - ROOM_HALF, y, nz - 5, class_2246.field_10504.method_9564());
			s.put(nx - 4, y, nz - ROOM_HALF, class_2246.field_10504.method_9564());
			s.put(nx - 3, y, nz - ROOM_HALF, class_2246.field_10504.method_9564());
		}
		s.put(nx - ROOM_HALF, f + 3, nz - 4, class_2246.field_16541.method_9564());

		s.put(nx + 3, f, nz - ROOM_HALF, class_2246.field_9980.method_9564());
		s.put(nx + 4, f, nz - ROOM_HALF, class_2246.field_10181.method_9564()
			.method_11657(class_3865.field_11104, class_2350.field_11035)
			.method_11657(class_3865.field_11105, true));
		s.put(nx + ROOM_HALF, f, nz - ROOM_HALF, class_2246.field_16328.method_9564()
			.method_11657(class_3708.field_16320, class_2350.field_11036));
		s.put(nx + ROOM_HALF, f, nz - 4, class_2246.field_16328.method_9564()
			.method_11657(class_3708.field_16320, class_2350.field_11036));
		s.put(nx + 3, f + 1, nz - ROOM_HALF, class_2246.field_10598.method_9564());
		s.put(nx + ROOM_HALF, f + 1, nz - ROOM_HALF, class_2246.field_10354.method_9564());
		s.put(nx + ROOM_HALF, f + 1, nz - 4, class_2246.field_10358.method_9564());

		class_2680 table = class_2246.field_10071.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);
		s.put(nx + 3, f, nz + 4, table);
		s.put(nx + 4, f, nz + 4, table);
		s.put(nx + 4, f + 1, nz + 4, class_2246.field_10183.method_9564());
		s.put(nx + 3, f + 1, nz + 4, class_2246.field_27099.method_9564()
			.method_11657(class_5544.field_27174, 2)
			.method_11657(class_5544.field_27175, true));
		s.put(nx + 2, f, nz + 4, class_2246.field_10569.method_9564()
			.method_11657(class_2510.field_11571, class_2350.field_11039));
		s.put(nx + ROOM_HALF, f, nz + 4, class_2246.field_10569.method_9564()
			.method_11657(class_2510.field_11571, class_2350.field_11034));
		s.put(nx + ROOM_HALF, f, nz + 5, class_2246.field_10223.method_9564());

		class_2680 lantern = class_2246.field_16541.method_9564().method_11657(class_3749.field_16545, true);
		s.put(nx - 3, top, nz - 3, lantern);
		s.put(nx + 3, top, nz - 3, lantern);
		s.put(nx - 3, top, nz + 3, lantern);
		s.put(nx + 3, top, nz + 3, lantern);

		// the mirrored copy passes no level and gets no cat
		if (level == null) {
			return;
		}
		// The cat is spawned only by the chunk containing node+1, so the several chunks covering
		// the room add it once.
		int catX = nx + 1;
		int catZ = nz + 1;
		if (inChunk(minX, minZ, catX, catZ)) {
			class_1451 cat = class_1299.field_16281.method_5883(level.method_8410());
			if (cat != null) {
				cat.method_5808(catX + 0.5, f + 0.0625, catZ + 0.5, 135, 0);
				cat.method_47842(class_7923.field_41163.method_40290(class_7375.field_38711));
				cat.method_16088(true);
				cat.method_5977(true);
				cat.method_5971();
				level.method_8649(cat);
			}
		}
	}

	/**
	 * First fills the mirror region from x ±9, z nz-22 to nz-7, y 15 to 21 with solid rock through
	 * the real sink. It then writes the room shell, interior, stubs and furniture through the
	 * shifted sink, and puts a frame on each side of the wall. Positions outside the current chunk
	 * are dropped, so each chunk over the region runs this for its own part.
	 */
	private static void buildMirror(class_5281 level, long seed, Piece p, int minX, int minZ) {
		int nx = p.cx * CELL;
		int nz = p.cz * CELL;
		int f = FLOORS[0];
		int top = f + ROOM_H - 1;

		Sink real = direct(level, minX, minZ);
		Sink mir = shifted(level, minX, minZ, nz);

		class_2680 rock = class_2246.field_28888.method_9564();
		class_2680 air = class_2246.field_10124.method_9564();

		for (int x = nx - MIRROR_HALF_W; x <= nx + MIRROR_HALF_W; x++) {
			for (int z = nz - MIRROR_BACK; z <= nz - ROOM_HALF - 2; z++) {
				for (int y = f - 1; y <= top + 1; y++) {
					real.set(x, y, z, rock);
				}
			}
		}

		Piece room = roomPiece(p.cx, p.cz);
		// 13x13 box around the room: inside positions become air and single-axis shell positions
		// get shell blocks, matching line and carve.
		for (int z = nz - ROOM_HALF - 1; z <= nz + ROOM_HALF + 1; z++) {
			for (int x = nx - ROOM_HALF - 1; x <= nx + ROOM_HALF + 1; x++) {
				for (int y = f - 1; y <= top + 1; y++) {
					int outside = (x < room.x0 || x > room.x1 ? 1 : 0)
						+ (y < room.y0 || y > room.y1 ? 1 : 0)
						+ (z < room.z0 || z > room.z1 ? 1 : 0);
					if (outside == 0) {
						mir.set(x, y, z, air);
					} else if (outside == 1) {
						mir.set(x, y, z, shell(seed, room, x, y, z));
					}
				}
			}
		}

		// These pieces only feed shell() for the stub walls; they are never carved.
		Piece south = new Piece(PIPE_Z, 0, p.cx, p.cz,
			nx - 1, f, nz, nx + 1, f + 2, nz + CELL);
		Piece east = new Piece(PIPE_X, 0, p.cx, p.cz,
			nx, f, nz - 1, nx + CELL, f + 2, nz + 1);
		Piece west = new Piece(PIPE_X, 0, p.cx - 1, p.cz,
			nx - CELL, f, nz - 1, nx, f + 2, nz + 1);

		// The stub start positions sit on the room shell: nz+6 to the south, nx±6 to east and
		// west.
		stub(mir, seed, south, false, nz + ROOM_HALF + 1, 1, STUB, nx, f);
		stub(mir, seed, east, true, nx + ROOM_HALF + 1, 1, 2, nz, f);
		stub(mir, seed, west, true, nx - ROOM_HALF - 1, -1, 2, nz, f);

		// Null level marks the copy, which gets the furniture but no cat.
		decorateRoom(null, mir, nx, nz, f, top, minX, minZ);

		// The room's shell at lower z (nz-6); the frame reaches one block into the room at nz-5.
		int wallZ = nz - ROOM_HALF - 1;
		mirrorFrame(real, nx, f, wallZ, class_2246.field_10499.method_9564());
		mirrorFrame(mir, nx, f, wallZ, class_2246.field_27115.method_9564());
	}

	/**
	 * Posts at nx±2 from f to f+3 and a beam across nx-1..nx+1 at f+3, on both wallZ and wallZ+1.
	 * The 3x3 pane area below it sits only on wallZ, with a floor block under it at f-1.
	 */
	private static void mirrorFrame(Sink s, int nx, int f, int wallZ, class_2680 pane) {
		class_2680 post = class_2246.field_10244.method_9564();
		class_2680 beam = post.method_11657(class_2465.field_11459, class_2350.class_2351.field_11048);

		for (int z = wallZ; z <= wallZ + 1; z++) {
			for (int y = f; y <= f + ROOM_H - 2; y++) {
				s.set(nx - 2, y, z, post);
				s.set(nx + 2, y, z, post);
			}
			for (int x = nx - 1; x <= nx + 1; x++) {
				s.set(x, f + ROOM_H - 2, z, beam);
			}
		}
		for (int x = nx - 1; x <= nx + 1; x++) {
			s.set(x, f - 1, wallZ, class_2246.field_9975.method_9564());
			for (int y = f; y <= f + 2; y++) {
				s.set(x, y, wallZ, pane);
			}
		}
	}

	/**
	 * Reads one fixed position behind the wall and reports whether it already holds the copy-side
	 * pane block.
	 */
	private static boolean hasShiftedMirror(class_3218 level, int nx, int nz) {
		return level.method_8320(new class_2338(nx, FLOORS[0], nz - ROOM_HALF - 1 - 15))
			.method_27852(class_2246.field_27115);
	}

	public static void ensureMirror(class_3218 level) {
		if (mirrorChecked) {
			return;
		}
		// Set before any work, so one call per session does the check whether or not it rebuilds.
		mirrorChecked = true;
		int[] node = roomNode(level.method_8412());
		int nx = node[0] * CELL;
		int nz = node[1] * CELL;
		if (hasShiftedMirror(level, nx, nz)) {
			return;
		}

		int f = FLOORS[0];
		Piece p = new Piece(MIRROR, 0, node[0], node[1],
			nx - MIRROR_HALF_W, f - 1, nz - MIRROR_BACK,
			nx + MIRROR_HALF_W, f + ROOM_H, nz - ROOM_HALF);

		// Loads and rebuilds each chunk the mirror box covers. Example: node (-10,-8) gives x from
		// -129 to -111, which is chunks -9 to -7, and z from -118 to -101, which is chunks -8 to
		// -7: six chunks.
		for (int cx = (nx - MIRROR_HALF_W) >> 4; cx <= (nx + MIRROR_HALF_W) >> 4; cx++) {
			for (int cz = (nz - MIRROR_BACK) >> 4; cz <= (nz - ROOM_HALF) >> 4; cz++) {
				level.method_8497(cx, cz);
				buildMirror(level, level.method_8412(), p, cx << 4, cz << 4);
			}
		}
	}

	/**
	 * Lets the next ensureMirror call probe and rebuild again.
	 */
	public static void resetSession() {
		mirrorChecked = false;
	}

	/**
	 * Builds a short pipe from the wall outward for length+1 positions with a 5x5 cross-section: a
	 * 3x3 air interior, shell where exactly one of sideOut or yOut holds, and corners skipped.
	 * Example: the south stub covers z nz+6 to nz+11.
	 */
	private static void stub(Sink s, long seed, Piece pipe, boolean alongX, int wall, int dir, int length, int mid, int f) {
		class_2680 air = class_2246.field_10124.method_9564();

		for (int i = 0; i <= length; i++) {
			int along = wall + dir * i;
			for (int perp = mid - 2; perp <= mid + 2; perp++) {
				for (int y = f - 1; y <= f + 3; y++) {
					boolean sideOut = Math.abs(perp - mid) > 1;
					boolean yOut = y < f || y > f + 2;
					int x = alongX ? along : perp;
					int z = alongX ? perp : along;
					if (!sideOut && !yOut) {
						s.set(x, y, z, air);
					} else if (i > 0 && sideOut != yOut) {
						s.set(x, y, z, shell(seed, pipe, x, y, z));
					}
				}
			}
		}
	}

	private static Sink direct(class_5281 level, int minX, int minZ) {
		return new Sink() {
			public void put(int x, int y, int z, class_2680 state) {
				PipeMazeFeature.put(level, minX, minZ, x, y, z, state);
			}
			public void set(int x, int y, int z, class_2680 state) {
				setIn(level, minX, minZ, x, y, z, state);
			}
		};
	}

	// writes into the copy position given by PipeMirror, keeping only what lands behind the mirror wall
	private static Sink shifted(class_5281 level, int minX, int minZ, int nz) {
		// Last z of the rock fill; writes whose copied z is greater would land on the real room's
		// side and are dropped.
		final int back = nz - ROOM_HALF - 2;
		return new Sink() {
			public void put(int x, int y, int z, class_2680 state) {
				int to = PipeMirror.copyZ(z);
				if (to <= back) {
					PipeMazeFeature.put(level, minX, minZ, x, y, to, state);
				}
			}
			public void set(int x, int y, int z, class_2680 state) {
				int to = PipeMirror.copyZ(z);
				if (to <= back) {
					setIn(level, minX, minZ, x, y, to, state);
				}
			}
		};
	}

	/**
	 * Overwrites unconditionally, unlike put; only x and z are range-checked.
	 */
	private static void setIn(class_5281 level, int minX, int minZ, int x, int y, int z, class_2680 state) {
		if (inChunk(minX, minZ, x, z)) {
			level.method_8652(new class_2338(x, y, z), state, 2);
		}
	}

	private static boolean inChunk(int minX, int minZ, int x, int z) {
		return x >= minX && x <= minX + 15 && z >= minZ && z <= minZ + 15;
	}

	/**
	 * Only writes into air, so the first writer at a position wins and the order of decoration
	 * calls matters.
	 */
	private static void put(class_5281 level, int minX, int minZ, int x, int y, int z, class_2680 state) {
		if (!inChunk(minX, minZ, x, z)) {
			return;
		}
		class_2338 pos = new class_2338(x, y, z);
		if (level.method_8320(pos).method_26215()) {
			level.method_8652(pos, state, 2);
		}
	}

	/**
	 * Maps (along, across) to (x, z) for the pipe's axis.
	 */
	private static void at(class_5281 level, int minX, int minZ, boolean alongX, int along, int y, int s, class_2680 state) {
		if (alongX) {
			put(level, minX, minZ, along, y, s, state);
		} else {
			put(level, minX, minZ, s, y, along, state);
		}
	}

	/**
	 * The mirror image of put: writes only over non-air, for wall swaps.
	 */
	private static void atWall(class_5281 level, int minX, int minZ, boolean alongX, int along, int y, int s, class_2680 state) {
		int x = alongX ? along : s;
		int z = alongX ? s : along;
		if (!inChunk(minX, minZ, x, z)) {
			return;
		}
		class_2338 pos = new class_2338(x, y, z);
		if (!level.method_8320(pos).method_26215()) {
			level.method_8652(pos, state, 2);
		}
	}

	// deterministic hash of the seed and three coordinates
	private static long mix(long seed, int a, int b, int c) {
		// Each int input is widened and multiplied by its own odd constant before the XORs,
		// because * binds tighter than ^. The last argument acts as a salt separating uses such as
		// 11, 13, 41, 97 and 501.
		long h = seed ^ a * -7046029254386353131L ^ b * -4417276706812531889L ^ c * 1609587929392839161L;
		h ^= h >>> 33;
		h *= -49064778989728563L;
		h ^= h >>> 33;
		h *= -4265267296055464877L;
		h ^= h >>> 33;
		return h;
	}

	// top 24 bits of the hash as a float in [0, 1)
	private static float unit(long h) {
		// Dividing by 2^24 maps 0..16777215 onto [0, 1), so a test of < 0.45f passes for about 45%
		// of hashes.
		return (h >>> 40) / 16777216.0f;
	}
}
