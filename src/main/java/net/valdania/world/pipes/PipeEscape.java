package net.valdania.world.pipes;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8922;
import net.valdania.network.PipesInfoPayload;
import net.valdania.world.Investigation;
import net.valdania.world.StoryData;

/**
 * The escape corridor in the pipes dimension: builds it, moves players between the corridor, the
 * mirror room and the surface, and handles the escape actions the client sends.
 */
public final class PipeEscape {

	private PipeEscape() {}

	// corridor layout (block columns)
	public static final int FLOOR_Y = 4;   // standing surface (interior floor) for centred player
	public static final int CENTER_Z = 0;  // corridor runs along z = CENTER_Z
	public static final int START_X = -6;  // near bulkhead face
	public static final int END_X = 118;   // far bulkhead face
	public static final int LIGHT_FROM = 104;     // [104..END_X] = white "safe" zone
	public static final double SPAWN_X = 2.5;     // player entry point (first segment is dark)
	public static final double FINISH_X = 108.0;  // finish line inside the white zone
	public static final double MONSTER_START_X = -5.0; // monster waits just behind the player

	/** True while the player is inside the escape corridor box. */
	public static boolean inCorridor(double x, double y, double z) {
		// The box reaches half a block into each side wall and covers both bulkhead blocks, so a
		// player pressed against a wall still counts: y in (3, 7), z in (-1.5, 2.5), x in (-7,
		// 120).
		return y > FLOOR_Y - 1 && y < FLOOR_Y + 3
				&& Math.abs(z - 0.5) < 2.0 && x > START_X - 1 && x < END_X + 2;
	}

	// ---- server handlers ----

	public static void handle(class_3222 player, int action) {
		// Action codes come from the client. Any value outside 0..6 is ignored.
		switch (action) {
			case 0 -> hello(player);
			case 1 -> { if (inPipes(player)) toCorridor(player); }
			case 2 -> backToMirror(player);
			case 3 -> toSurface(player);
			case 4 -> Investigation.closeCase2(player);
			case 5 -> retryChoice(player);
			case 6 -> lostArrive(player);
		}
	}

	/** True when the player is in the pipes world, where the mirror scene sends these actions from. */
	private static boolean inPipes(class_3222 player) {
		return player.method_51469() == player.field_13995.method_3847(PipeWorld.PIPES);
	}

	/** On join, a player with a pending escape is put back at the mirror. */
	public static void onJoin(class_3222 player) {
		if (StoryData.get(player.method_51469()).isEscapePending()) {
			toMirror(player, 180f);
		}
	}

	/** Retry after a failed run: heal, clear the effects and return to the mirror while the escape is pending. */
	private static void retryChoice(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PipeWorld.PIPES);
		// Only a living player with the escape still pending can retry. Otherwise the request is
		// dropped.
		if (pipes == null || !player.method_5805()
				|| !StoryData.get(player.method_51469()).isEscapePending()) return;
		// Restores health to its maximum, then clears the same three effects that toCorridor
		// clears.
		player.method_6033(player.method_6063());
		player.method_6016(class_1294.field_38092);
		player.method_6016(class_1294.field_5919);
		player.method_6016(class_1294.field_5909);
		toMirror(player, 180f);
		// Mode 1 is the pending-escape mode that hello also sends.
		ServerPlayNetworking.send(player, new PipesInfoPayload(
				PipeMirror.roomCenter(pipes.method_8412()), pipes.method_8412(), 1));
	}

	/** Moves the player to the arrival point beside the maze room when no escape is pending. */
	private static void lostArrive(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PipeWorld.PIPES);
		// Only applies inside the pipes and never during a pending escape, so it cannot pull a
		// player out of the chase.
		if (pipes == null || player.method_51469() != pipes || !player.method_5805()
				|| StoryData.get(pipes).isEscapePending()) return;
		PipeLost.Arrival arrival = PipeLost.arrival(pipes.method_8412());
		class_243 end = arrival.end();
		player.method_14251(pipes, end.field_1352, end.field_1351, end.field_1350, arrival.yaw(), 0f);
		player.field_6017 = 0f;
	}

	/** Re-greet: send the mirror room and the mode; with a pending escape the player is put back at the mirror first. */
	private static void hello(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PipeWorld.PIPES);
		if (pipes == null || player.method_51469() != pipes) return;
		class_2338 room = PipeMirror.roomCenter(pipes.method_8412());
		// Mode 0 is the normal state. Mode 1 means the escape is pending, and startChase sends 2.
		int mode = 0;
		if (StoryData.get(player.method_51469()).isEscapePending()) {
			toMirror(player, 180f);
			mode = 1;
		}
		ServerPlayNetworking.send(player, new PipesInfoPayload(room, pipes.method_8412(), mode));
	}

	/** Builds the corridor and puts the player at its dark end with the escape pending. */
	public static boolean toCorridor(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PipeWorld.PIPES);
		if (pipes == null) return false;
		// The corridor is rebuilt on every entry, which resets the air, shell and lights left from
		// a previous run.
		build(pipes);
		StoryData data = StoryData.get(pipes);
		data.setEscapePending(true); // a rejoin during the run returns to the mirror, not the surface
		player.field_13995.method_39218(true, false, false);
		player.method_6016(class_1294.field_38092);
		player.method_6016(class_1294.field_5919);
		player.method_6016(class_1294.field_5909);
		player.method_7344().method_7580(20);
		player.method_7344().method_7581(10f);
		// y = FLOOR_Y stands the player on the floor blocks at y 3, and z 0.5 is the centre of the
		// three-wide interior.
		player.method_14251(pipes, SPAWN_X, FLOOR_Y, 0.5, -90f, 0f); // face east, toward the light
		// Each teleport in this class is followed by this reset.
		player.field_6017 = 0f;
		return true;
	}

	/** Enters the corridor and tells the client to start the chase. */
	public static boolean startChase(class_3222 player) {
		if (!toCorridor(player)) return false;
		// Cannot be null here, because toCorridor already returned false for a missing pipes
		// world.
		class_3218 pipes = player.field_13995.method_3847(PipeWorld.PIPES);
		ServerPlayNetworking.send(player, new PipesInfoPayload(PipeMirror.roomCenter(pipes.method_8412()),
				pipes.method_8412(), 2));
		return true;
	}

	/** Ends the pending escape and returns the player to the mirror. */
	private static void backToMirror(class_3222 player) {
		StoryData.get(player.method_51469()).setEscapePending(false);
		// The hello and retry paths use yaw 180, which faces the mirror plane.
		toMirror(player, 0f); // stand at the plane, facing away from it
	}

	/** Teleports the player to the stand spot of the seed's mirror room. */
	public static boolean toMirror(class_3222 player, float yaw) {
		class_3218 pipes = player.field_13995.method_3847(PipeWorld.PIPES);
		if (pipes == null) return false;
		class_2338 room = PipeMirror.roomCenter(pipes.method_8412());
		class_243 spot = PipeMirror.standSpot(room);
		player.method_14251(pipes, spot.field_1352, spot.field_1351, spot.field_1350, yaw, 0f);
		player.field_6017 = 0f;
		return true;
	}

	/** Back to the overworld, next to the current lead. */
	private static void toSurface(class_3222 player) {
		if (!inPipes(player)) return;
		class_3218 overworld = player.field_13995.method_30002();
		StoryData data = StoryData.get(overworld);
		data.setEscapePending(false); // the chase is over — next pipes fall is a real one
		class_2338 lead = data.getNextLead();
		// The sentinel position means no lead is set, so the world spawn point is used instead.
		if (lead.equals(class_2338.field_10980)) lead = overworld.method_43126(); // no lead set
		overworld.method_22350(lead); // make sure the chunk is loaded
		// Lands the player centred on x and 2.5 blocks south of the lead. Yaw 180 faces back
		// toward it (-z).
		double dx = lead.method_10263() + 0.5, dy = lead.method_10264(), dz = lead.method_10260() + 2.5;
		player.method_14251(overworld, dx, dy, dz, 180f, 10f);
		player.field_6017 = 0f;
		overworld.method_43128(null, dx, dy, dz, class_3417.field_43154, class_3419.field_15248, 1f, 0.6f);
		Investigation.addCase2(player, 32);
	}

	// ---- build ----

	private static void build(class_3218 pipes) {
		// The block span x -7..119, z -2..2 falls in chunks x -1..7 (-16..127) and z -1..0
		// (-16..15).
		for (int cx = -1; cx <= 7; cx++)
			for (int cz = -1; cz <= 0; cz++) pipes.method_8497(cx, cz); // force-load our whole footprint
		class_2338.class_2339 m = new class_2338.class_2339();
		class_2680 air = class_2246.field_10124.method_9564();
		// That is 127 columns, including the bulkhead blocks at x -7 and 119.
		for (int x = START_X - 1; x <= END_X + 1; x++) {
			boolean outside = x < START_X || x > END_X;                  // the two bulkhead faces
			boolean lit = x >= LIGHT_FROM;                                // the safe white zone
			for (int z = CENTER_Z - 2; z <= CENTER_Z + 2; z++) {
				// The shell is at y 3 and y 7 and at z ±2. This leaves a 3×3 interior at y 4..6, z
				// -1..1.
				for (int y = FLOOR_Y - 1; y <= FLOOR_Y + 3; y++) {
					boolean shell = outside || Math.abs(z - CENTER_Z) == 2
							|| y == FLOOR_Y - 1 || y == FLOOR_Y + 3;
					class_2680 s;
					// Interior cells are always set to air, which clears anything left from an
					// earlier run.
					if (!shell) s = air;
					else if (lit) s = class_2246.field_10107.method_9564();
					else s = copper(x, y, z, y == FLOOR_Y - 1);
					// Flag 2 sends the change to clients without neighbour updates.
					pipes.method_8652(m.method_10103(x, y, z), s, 2);
				}
			}
		}
		// lit bulbs along the dark section, alternating between the two walls
		class_2680 bulb = class_2246.field_47079.method_9564()
				.method_11657(class_8922.field_47082, true);
		// Bulbs sit at x = 2, 24, 46, 68 and 90, set into the wall. x / 22 gives 0, 1, 2, 3, 4, so
		// they alternate z -2, +2, -2, ... Integer division only alternates correctly because x
		// stays non-negative here.
		for (int x = START_X + 8; x < LIGHT_FROM - 6; x += 22) {
			int z = (x / 22 & 1) == 0 ? CENTER_Z - 2 : CENTER_Z + 2;
			pipes.method_8652(m.method_10103(x, FLOOR_Y + 1, z), bulb, 2);
		}
		// light sources through the white safe zone
		class_2680 lampA = class_2246.field_31037.method_9564();
		// x runs 104..118 in steps of 2, so the last lamp is at END_X. One lamp fills the top
		// interior row on the centre line and two fill floor level beside it. This leaves the
		// centre lane at y 4..5 open.
		for (int x = LIGHT_FROM; x <= FINISH_X + 10; x += 2) {
			pipes.method_8652(m.method_10103(x, FLOOR_Y + 2, CENTER_Z), lampA, 2);
			pipes.method_8652(m.method_10103(x, FLOOR_Y, CENTER_Z - 1), lampA, 2);
			pipes.method_8652(m.method_10103(x, FLOOR_Y, CENTER_Z + 1), lampA, 2);
		}
	}

	/** Position-hashed pattern for the dark shell. */
	private static class_2680 copper(int x, int y, int z, boolean floor) {
		// Every sixth column gets this block, negative x included, because floorMod is never
		// negative.
		if (Math.floorMod(x, 6) == 0) return class_2246.field_47058.method_9564();
		// The mask keeps h in 0..255 even for negative coordinates, so the % tests below never see
		// a negative value. Example: (1, 3, 0) gives 82, and 82 % 3 = 1.
		int h = (x * 31 + y * 17 + z * 7) & 0xff;
		// Floors take the variant block in 1 of 3 cells. Walls and ceiling take theirs in 1 of 6.
		if (floor) return h % 3 == 0 ? class_2246.field_47071.method_9564() : class_2246.field_33408.method_9564();
		return h % 6 == 0 ? class_2246.field_27136.method_9564() : class_2246.field_33408.method_9564();
	}
}
