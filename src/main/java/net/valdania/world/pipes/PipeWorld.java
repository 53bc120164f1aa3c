package net.valdania.world.pipes;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_3031;
import net.minecraft.class_3111;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.valdania.UnknownMod;
import net.valdania.world.StoryData;
import net.valdania.world.TunnelGenerator;

/**
 * The PIPES dimension: its key, the PIPE_MAZE feature, the entry rule, and moving players into it.
 */
public final class PipeWorld {
	public static final class_5321<class_1937> PIPES =
			class_5321.method_29179(class_7924.field_41223, UnknownMod.id("pipes"));

	/** The maze feature type, registered in register(). */
	public static final class_3031<class_3111> PIPE_MAZE =
			new PipeMazeFeature(class_3111.field_24893);

	private PipeWorld() {}

	public static void register() {
		class_2378.method_10230(class_7923.field_41144, UnknownMod.id("pipe_maze"), PIPE_MAZE);
	}

	/**
	 * Every second overworld tick: players standing in the shaft of the active lead, down to 16 blocks
	 * below its floor, are sent into the pipes.
	 */
	public static void tick(class_3218 overworld) {
		// Runs on every second tick by game time.
		if (overworld.method_8510() % 2 != 0) return;
		if (overworld.method_18456().isEmpty()) return;
		StoryData s = StoryData.get(overworld);
		var lead = s.getNextLead();
		if (!s.isStarted() || lead.equals(class_2338.field_10980)) return;
		double floor = TunnelGenerator.shaftFloorY(overworld, lead) + 0.5;
		// enter moves the player to another world, which changes this list during the loop, so a
		// copy is iterated.
		for (class_3222 pl : List.copyOf(overworld.method_18456())) {
			if (pl.method_7325()) continue;
			// Matches block columns within 1 of the lead (a 3×3 shaft) and heights in (floor - 16,
			// floor].
			if (Math.abs(pl.method_31477() - lead.method_10263()) <= 1
					&& Math.abs(pl.method_31479() - lead.method_10260()) <= 1
					&& pl.method_23318() <= floor && pl.method_23318() > floor - 16) {
				enter(pl);
			}
		}
	}

	public static boolean enter(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PIPES);
		if (pipes == null) {
			UnknownMod.LOGGER.warn("[UNKNOWN] Pipes dimension is missing");
			return false;
		}
		// arrive at the maze origin on the first floor
		double x = 0.5, y = PipeMazeFeature.FLOORS[0], z = 0.5;
		// Keeps the current yaw and tilts the view 15 degrees down.
		player.method_14251(pipes, x, y, z, player.method_36454(), 15f);
		player.field_6017 = 0f;
		// Durations are in ticks, so 140 is 7 s and 30 is 1.5 s. Both effects are at the lowest
		// amplifier.
		player.method_6092(new class_1293(class_1294.field_38092, 140, 0, false, false));
		player.method_6092(new class_1293(class_1294.field_5919, 30, 0, false, false));
		pipes.method_43128(null, x, y, z, class_3417.field_14564.comp_349(), class_3419.field_15256, 1.5f, 0.55f);
		return true;
	}

	/** Teleports the player into the seed's mirror room, facing the mirror. */
	public static boolean enterMirror(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PIPES);
		if (pipes == null) return false;
		class_2338 c = PipeMirror.roomCenter(pipes.method_8412());
		// planeZ + 4.5 is half a block north of the room centre. Yaw 180 faces the mirror.
		player.method_14251(pipes, PipeMirror.centerX(c), c.method_10264(), PipeMirror.planeZ(c) + 4.5, 180f, 0f);
		player.field_6017 = 0f;
		return true;
	}

	/** Teleports the player into the seed's maze room. */
	public static boolean enterRoom(class_3222 player) {
		class_3218 pipes = player.field_13995.method_3847(PIPES);
		if (pipes == null) return false;
		int[] node = PipeMazeFeature.roomNode(pipes.method_8412());
		// x is the centre column of the room node, and z is 2.5 blocks north of the room centre.
		player.method_14251(pipes, node[0] * 12 + 0.5, PipeMazeFeature.FLOORS[0],
				node[1] * 12 - 2.5, player.method_36454(), 0f);
		player.field_6017 = 0f;
		return true;
	}
}
