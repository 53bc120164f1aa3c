package net.valdania.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1551;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.valdania.UnknownMod;
import net.valdania.block.ValveBlock;
import net.valdania.entity.CrawlerEntity;
import net.valdania.world.station.StationWorld;

/**
 * CASE #003's client-side haunting inside the station: the drowned bodies around the well and the
 * one that watches you, your wading echo taking steps too many, footsteps closing in after a valve,
 * the reflection cinematic at the well's rim, the lever blackout with its crawler, and the radio.
 */
@Environment(EnvType.CLIENT)
public final class StationHaunt {

	private static final class_5819 RANDOM = class_5819.method_43047();

	private StationHaunt() {
	}

	/**
	 * Wires the valve and lever callbacks, the client tick, the HUD layer and the disconnect reset.
	 */
	public static void register() {
		StationWorld.CLIENT_VALVE = StationHaunt::onValve;
		StationWorld.CLIENT_LEVER = StationHaunt::onLever;
		ClientTickEvents.END_CLIENT_TICK.register(StationHaunt::tick);
		HudRenderCallback.EVENT.register((graphics, tickCounter) ->
				render(graphics, tickCounter.method_60637(true)));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> resetSession(client));
	}

	// --- session state, wiped on disconnect so a new save is a new station ---

	private static final int F = 40;
	private static final double WELL_X = 0.5, WELL_Z = 0.5;
	/**
	 * Negative ids for the haunt's own entities; fakeLight recognises them by range.
	 */
	private static final int CRAWLER_ID = -7700501, DROWNED_ID = -7700601;
	private static final int ID_SPAN = 32;

	private static boolean reflectionDone, echoLieDone, firstValveDone, lastValveDone;
	private static boolean blackoutDone, watcherDone, radioOneDone, radioTwoDone;
	private static boolean inside;
	private static int insideTicks;
	/** Ticks of calm after any scare; no new haunt starts while it runs. */
	private static int calm;
	private static int lastValves = -1;
	/** Ticks of heartbeat left; the loop stops when it reaches zero. */
	private static int heartbeat;
	/** The breath sound currently playing; one at a time. */
	private static BreathSound breath;

	// --- the reflection ---

	private static final int REFLECT_TICKS = 48;
	/** Ticks spent on the well's rim looking down into it. */
	private static int lookTicks;

	private static int reflectTick = -1;
	private static class_243 reflectEye = class_243.field_1353;
	private static class_243 reflectBack = class_243.field_1353; // horizontal, opposite the way you were facing

	// --- your echo taking one step too many ---

	@Environment(EnvType.CLIENT)
	private record Echo(class_243 pos, int at, float volume, float pitch) {
	}

	private static final List<Echo> ECHOES = new ArrayList<>();

	/** Ticks of the false echo's footfalls, each one nearer and louder. */
	private static final int[] LIE_STEPS = {6, 15, 23, 30, 36};

	private static int strideTicks;
	/** Wading strides taken this session. */
	private static int echoSteps;
	private static int stillTicks;

	private static int lieTick = -1;
	private static int lieStep;
	private static class_243 lieOrigin = class_243.field_1353;
	private static class_243 lieDir = class_243.field_1353;
	private static double lieRoom;
	private static class_243 lieLast;

	// --- footsteps behind you after a valve ---

	private static final int[] VALVE_STEPS = {8, 15, 21, 26, 30};

	private static int valveTick = -1;
	private static int valveStep;
	private static class_243 valveOrigin = class_243.field_1353;
	private static class_243 valveDir = class_243.field_1353;
	private static double valveRoom;
	private static boolean valveBreath;
	private static class_243 valveLast;

	// --- the trail of wet steps ---

	private static final List<class_243> TRAIL = new ArrayList<>();
	private static int trailTick = -1;

	// --- the blackout ---

	/** Tick of the splash where the monster comes up; flash windows follow. */
	private static final int SPLASH_AT = 12;
	private static final int[][] FLASHES = {{22, 27}, {44, 48}, {72, 78}};
	private static final int RUN_FROM = 27, RUN_TO = 50;
	private static final int BREATH_AT = 82, TURN_FROM = 86, LIGHTS_ON = 96, KNOCKDOWN = 106;
	private static final int BLACKOUT_TICKS = 220;
	private static int blackoutTick = -1;
	private static int flash = -1;
	private static CrawlerEntity monster;
	private static class_243 monsterFrom = class_243.field_1353, monsterTo = class_243.field_1353;
	private static class_243 monsterPos = class_243.field_1353;
	private static float turnFrom;

	// --- the drowned: eight in formation, one somewhere worse ---

	private static final double[][] BODIES = {
			{15, 34}, {58, 29}, {128, 32}, {160, 23}, {205, 27}, {232, 20}, {318, 31}, {345, 25},
	};
	private static final double[] WATCHER = {250, 25};
	private static final List<class_1551> DROWNED = new ArrayList<>();
	private static final List<class_243> DROWNED_POS = new ArrayList<>();
	private static final List<Float> DROWNED_YAW = new ArrayList<>();
	private static class_1551 watcher;
	private static class_243 watcherPos = class_243.field_1353;
	private static float watcherYaw, watcherHead, watcherPitch = 40;
	private static int trackTicks;
	/** ≥0 while the watcher's lunge plays; ticks since it started. */
	private static int jerkTick = -1;

	// --- the radio: two broadcasts ---

	private static final String[] RADIO_ONE = {"unknown.haunt.radio1.line1", "unknown.haunt.radio1.line2"};
	private static final String[] RADIO_TWO = {"unknown.haunt.radio2.line1", "unknown.haunt.radio2.line2",
			"unknown.haunt.radio2.line3"};
	private static String[] radio;
	private static int radioLine, radioWait;

	private static int staticTicks;

	// --- gating ---

	/**
	 * Whether the camera belongs to the reflection cinematic this frame.
	 *
	 * @return true while the reflection is playing.
	 */
	public static boolean overridesCamera() {
		return reflectTick >= 0;
	}

	/**
	 * Whether the player's movement is taken from them this frame (the reflection, or the blackout's grab).
	 *
	 * @return true while the player is locked.
	 */
	public static boolean locksPlayer() {
		return reflectTick >= 0 || grabbed();
	}

	/**
	 * Whether your hands are down this frame — the blackout's held grab and the reflection,
	 * both "you do not do anything for a moment".
	 *
	 * @return true while the hands are taken.
	 */
	public static boolean hidesHands() {
		return reflectTick >= 0 || grabbed();
	}

	private static boolean grabbed() {
		// Ticks 82 through 105: from the breath behind you until the knockdown.
		return blackoutTick >= BREATH_AT && blackoutTick < KNOCKDOWN;
	}

	/** Reflection camera: behind the player, closing in and lowering while it sways. */
	public static class_243 cameraPos(float partial) {
		// t runs from 0 to 1 over the 48 reflection ticks. Over that span the camera moves from
		// 1.9 to 1.15 blocks behind the eye and from 1.15 to 0.85 above it, swaying up to 0.06
		// sideways.
		float t = class_3532.method_15363((reflectTick + partial) / REFLECT_TICKS, 0, 1);
		double back = 1.9 - 0.75 * t;
		double up = 1.15 - 0.30 * t;
		double sway = Math.sin((reflectTick + partial) * 0.21) * 0.06;
		// The horizontal perpendicular of reflectBack, (-z, 0, x), so the sway goes side to side.
		class_243 side = new class_243(-reflectBack.field_1350, 0, reflectBack.field_1352);
		return reflectEye.method_1019(reflectBack.method_1021(back))
				.method_1031(0, up, 0)
				.method_1019(side.method_1021(sway));
	}

	private static class_243 reflectTarget() {
		// Aims at a point 0.9 ahead of where you were facing and 0.45 below the eye.
		return reflectEye.method_1020(reflectBack.method_1021(0.9)).method_1023(0, 0.45, 0);
	}

	/** The camera's yaw for this frame. */
	public static float cameraYaw(float partial) {
		class_243 to = reflectTarget().method_1020(cameraPos(partial));
		// 57.2957763671875 is degrees per radian. Subtracting 90 matches forward(): yaw 0 gives
		// (0, 0, 1), whose atan2(z, x) is 90°.
		return (float) (class_3532.method_15349(to.field_1350, to.field_1352) * 57.2957763671875) - 90;
	}

	/** The camera's pitch for this frame. */
	public static float cameraPitch(float partial) {
		class_243 to = reflectTarget().method_1020(cameraPos(partial));
		// Negated so that a target below the eye gives a positive pitch, the sign watchReflection
		// reads as looking down.
		return (float) -(class_3532.method_15349(to.field_1351,
				Math.sqrt(to.field_1352 * to.field_1352 + to.field_1350 * to.field_1350)) * 57.2957763671875);
	}

	// --- forced light for the haunt's own entities ---

	/**
	 * Light level forced on the haunt's client entities by id range: 15 for the crawler, 8 for the
	 * drowned, and -1 for everything else.
	 */
	public static int fakeLight(class_1297 entity) {
		int id = entity.method_5628();
		// Ids count downward from each base. The crawler range runs from CRAWLER_ID down to
		// CRAWLER_ID-31 inclusive, and the drowned range has the same shape.
		if (id <= CRAWLER_ID && id > CRAWLER_ID - ID_SPAN) return 15;
		if (id <= DROWNED_ID && id > DROWNED_ID - ID_SPAN) return 8;
		return -1;
	}

	// --- the tick-side state machines ---

	private static void tick(class_310 mc) {
		class_746 player = mc.field_1724;
		boolean here = player != null && mc.field_1687 != null
				&& mc.field_1687.method_27983().equals(StationWorld.STATION);
		if (!here) {
			// Leaving clears running scares but keeps the done flags. Only a disconnect resets
			// them, so walking back into the station in the same session replays nothing.
			if (inside) leave(mc);
			return;
		}
		if (!inside) {
			inside = true;
			insideTicks = 0;
			// Entering takes a snapshot of the valve count, so the first broadcast fires only on a
			// change seen while inside, not for valves closed before arriving.
			lastValves = DossierClient.case3Valves();
		}
		if (mc.method_1493()) return;

		insideTicks++;
		if (calm > 0) calm--;
		if (heartbeat > 0) {
			HeartbeatSound.tick();
			if (--heartbeat == 0) HeartbeatSound.stop();
		}
		tickDrowned(mc, player);
		tickRadio(player);
		tickTrail(mc);

		// The reflection and the blackout return early, so valve, lie, echo and the reflection
		// watch pause while either plays. The drowned, the radio and the trail above keep running.
		if (reflectTick >= 0) {
			tickReflection(mc, player);
			return;
		}
		if (blackoutTick >= 0) {
			tickBlackout(mc, player);
			return;
		}
		if (valveTick >= 0) tickValve(mc, player);
		if (lieTick >= 0) tickLie(mc, player);
		tickEcho(mc, player);
		watchReflection(mc, player);
	}

	/** Anything cinematic already owns air and attention; nothing new starts over it. */
	private static boolean busy() {
		return reflectTick >= 0 || blackoutTick >= 0 || valveTick >= 0 || lieTick >= 0;
	}

	private static void leave(class_310 mc) {
		inside = false;
		if (breath != null) { breath.fadeOut(); breath = null; }
		removeMonster(mc);
		removeDrowned(mc);
		reflectTick = -1;
		blackoutTick = -1;
		flash = -1;
		lieTick = -1;
		valveTick = -1;
		trailTick = -1;
		jerkTick = -1;
		lookTicks = 0;
		ECHOES.clear();
		TRAIL.clear();
		radio = null;
		if (heartbeat > 0) {
			heartbeat = 0;
			HeartbeatSound.stop();
		}
		if (staticTicks > 0) {
			staticTicks = 0;
			CameraStaticSound.stop();
		}
	}

	/** Starts a breath bed, fading whatever already owns the air. */
	private static void breathe(BreathSound sound) {
		if (breath != null) breath.fadeOut();
		breath = sound;
	}

	private static void resetSession(class_310 mc) {
		leave(mc);
		reflectionDone = false;
		echoLieDone = false;
		firstValveDone = lastValveDone = false;
		blackoutDone = watcherDone = false;
		radioOneDone = radioTwoDone = false;
		lastValves = -1;
		calm = 0;
	}

	/** The reflection starts after looking down into the well from its rim for a while. */
	private static void watchReflection(class_310 mc, class_746 player) {
		// Nothing starts before 200 ticks inside, during calm, once drained, or over another
		// scare. The counter is reset here, so a look has to start over.
		if (reflectionDone || DossierClient.case3Drained() || calm > 0 || insideTicks < 200 || busy()) {
			lookTicks = 0;
			return;
		}
		double dx = player.method_23317() - WELL_X, dz = player.method_23321() - WELL_Z;
		double d = Math.sqrt(dx * dx + dz * dz);
		class_243 fwd = forward(player.method_36454());
		boolean inDoor = d > 5.6 && d < 9.0 && Math.abs(player.method_23318() - 40.0) < 1.2;
		// Dot product of your facing with the direction to the well; 0.35 accepts roughly 69°
		// either side. Together with a pitch above 40 and standing 5.6 to 9 blocks out at y 40
		// ±1.2, this means looking down into the well from its rim.
		boolean facing = d > 0.001 && -(fwd.field_1352 * dx + fwd.field_1350 * dz) / d > 0.35;
		if (inDoor && facing && player.method_36455() > 40) lookTicks++;
		else lookTicks = Math.max(0, lookTicks - 2);
		if (lookTicks >= 30) startReflection(mc, player);
	}

	private static void startReflection(class_310 mc, class_746 player) {
		reflectTick = 0;
		lookTicks = 0;
		reflectionDone = true;
		reflectEye = player.method_33571();
		reflectBack = forward(player.method_36454()).method_1021(-1);
		class_243 breath = reflectEye.method_1019(reflectBack.method_1021(1.2)).method_1031(0, 0.6, 0);
		breathe(BreathSound.timed(breath, 0.9f, 0.85f, REFLECT_TICKS));
		ui(mc, class_3417.field_14756, 0.6f, 0.9f);
		HeartbeatSound.start();
		// The heartbeat outlasts the reflection by 60 ticks, 108 in all.
		heartbeat = REFLECT_TICKS + 60;
	}

	private static void tickReflection(class_310 mc, class_746 player) {
		reflectTick++;
		if (reflectTick >= REFLECT_TICKS) {
			reflectTick = -1;
			calm = 400; // twenty seconds before anything else may start
			ui(mc, PipeAmbience.STING, 1, 0.9f);
			// a splash in the water just ahead of you
			class_243 water = player.method_19538().method_1019(forward(player.method_36454()).method_1021(1.8));
			// The splash is pinned to y 39.9 whatever the player's height.
			water = new class_243(water.field_1352, 39.9, water.field_1350);
			local(mc, water, class_3417.field_14737, 1, 0.6f);
			for (int i = 0; i < 30; i++) {
				mc.field_1687.method_8406(class_2398.field_11202,
						water.field_1352 + RANDOM.method_43059() * 0.5, water.field_1351,
						water.field_1350 + RANDOM.method_43059() * 0.5, 0, 0.15, 0);
			}
		}
	}

	// --- your echo taking one step too many ---

	private static void tickEcho(class_310 mc, class_746 player) {
		Iterator<Echo> it = ECHOES.iterator();
		while (it.hasNext()) {
			Echo echo = it.next();
			// Each echo plays once insideTicks reaches its tick. It is removed through the
			// iterator, which permits removal during the loop.
			if (insideTicks >= echo.at()) {
				step(mc, echo.pos(), echo.volume(), echo.pitch());
				it.remove();
			}
		}

		// Each wading stride queues a faint echo of itself somewhere behind you.
		boolean wading = mc.field_1687.method_8320(player.method_24515()).method_27852(UnknownMod.SHALLOW_WATER);
		double vx = player.method_23317() - player.field_6014, vz = player.method_23321() - player.field_5969;
		// 0.0016 is 0.04 blocks per tick, squared.
		boolean walking = player.method_24828() && vx * vx + vz * vz > 0.0016;
		if (wading && walking) {
			stillTicks = 0;
			// One stride counts for every nine walking ticks in the water.
			if (++strideTicks % 9 == 0) {
				echoSteps++;
				// No echoes while the valve or lie footsteps are playing.
				if (lieTick < 0 && valveTick < 0) {
					class_243 back = forward(player.method_36454()).method_1021(-1);
					double room = freeDistance(mc, player.method_19538(), back, 8);
					// The echo lands at least 1.5 blocks behind, even when the open room is
					// shorter. It plays at least 9 ticks later at low volume.
					class_243 at = player.method_19538().method_1019(back.method_1021(Math.max(1.5, room)));
					ECHOES.add(new Echo(at, insideTicks + 9 + RANDOM.method_43048(4), 0.16f,
							0.72f + RANDOM.method_43057() * 0.1f));
				}
			}
		} else {
			stillTicks++;
		}

		// stillTicks == 8 holds on exactly one tick per stop. So the lie gets one try each time
		// you stand still in the water, once you have taken 16 strides and spent 600 ticks inside.
		if (!echoLieDone && lieTick < 0 && calm == 0
				&& wading && stillTicks == 8 && echoSteps >= 16 && insideTicks > 600 && !busy()) {
			startLie(mc, player);
		}
	}

	private static void startLie(class_310 mc, class_746 player) {
		class_243 back = forward(player.method_36454()).method_1021(-1);
		double room = freeDistance(mc, player.method_19538(), back, 9);
		if (room < 4) {
			echoSteps = 8; // eight more strides before trying again
			return;
		}
		lieTick = 0;
		lieStep = 0;
		lieOrigin = player.method_19538();
		lieDir = back;
		lieRoom = room;
		lieLast = null;
	}

	private static void tickLie(class_310 mc, class_746 player) {
		lieTick++;
		// Facing the last footfall (within about 41°, see sees) breaks the lie with ripples and
		// ends it early.
		if (lieLast != null && sees(player, lieLast)) {
			ripples(mc, lieLast, 16);
			endLie();
			return;
		}
		if (lieStep < LIE_STEPS.length && lieTick == LIE_STEPS[lieStep]) {
			// Footfalls close in evenly from the open room to 1.4 blocks. With room 9 they land at
			// 9, 7.1, 5.2, 3.3 and 1.4, with volume rising from 0.22 to 0.78.
			double dist = lieRoom - lieStep * (lieRoom - 1.4) / (LIE_STEPS.length - 1);
			lieLast = lieOrigin.method_1019(lieDir.method_1021(dist));
			step(mc, lieLast, 0.22f + 0.14f * lieStep, 0.70f + RANDOM.method_43057() * 0.08f);
			lieStep++;
		}
		if (lieTick == 50) {
			breathe(BreathSound.behind(lieOrigin.method_1019(lieDir.method_1021(1.1)).method_1031(0, 1.3, 0),
					0.85f, 0.8f, 60));
		}
		// It also ends after 80 ticks, or once you move 3 blocks from where it began.
		if (lieTick >= 80 || player.method_19538().method_1022(lieOrigin) > 3) endLie();
	}

	private static void endLie() {
		lieTick = -1;
		// Set however it ends, so the lie plays once per session. calm can only lengthen here,
		// never shorten.
		echoLieDone = true;
		calm = Math.max(calm, 600);
		// Drops echoes still queued so none sound after the lie.
		ECHOES.clear();
	}

	// --- valve: footsteps closing in behind you ---

	private static void onValve(class_2338 pos) {
		class_310 mc = class_310.method_1551();
		class_746 player = mc.field_1724;
		if (!inside || player == null || mc.field_1687 == null || busy()) return;
		class_2680 state = mc.field_1687.method_8320(pos);
		if (!state.method_27852(UnknownMod.VALVE) || (boolean) state.method_11654(ValveBlock.CLOSED)) return;

		int closed = DossierClient.case3Valves(); // valves closed so far
		boolean last = closed == 2;
		// The scare plays at most twice per session: once when no valve was closed before, and
		// once when two were. A count of one never plays, and counts above two return below.
		boolean fresh = closed != 1 && (closed != 0 || !firstValveDone) && (!last || !lastValveDone);
		if (!fresh || closed > 2) return;

		class_243 back = forward(player.method_36454()).method_1021(-1);
		double room = freeDistance(mc, player.method_19538(), back, 8);
		// Too little open floor behind you returns before a done flag is set, so the next valve
		// turn can try again.
		if (room < 3) return;

		if (last) lastValveDone = true;
		else firstValveDone = true;
		valveTick = 0;
		valveStep = 0;
		valveOrigin = player.method_19538();
		valveDir = back;
		valveRoom = room;
		valveBreath = last;
		valveLast = null;
	}

	private static void tickValve(class_310 mc, class_746 player) {
		valveTick++;
		boolean released = player.method_19538().method_1022(valveOrigin) > 1.5;
		// Release is checked only after the first footfall; before that, walking away does not end
		// it.
		if (valveLast != null && (sees(player, valveLast) || released)) {
			ripples(mc, valveLast, 14);
			finishValve(mc);
			return;
		}
		if (valveStep < VALVE_STEPS.length && valveTick == VALVE_STEPS[valveStep]) {
			// With room 8 the footfalls land at 8, 6.325, 4.65, 2.975 and 1.3 blocks.
			double dist = valveRoom - valveStep * (valveRoom - 1.3) / (VALVE_STEPS.length - 1);
			valveLast = valveOrigin.method_1019(valveDir.method_1021(dist));
			step(mc, valveLast, 0.25f + 0.13f * valveStep, 0.72f + RANDOM.method_43057() * 0.08f);
			valveStep++;
		}
		// Only the scare after the last valve adds a breath.
		if (valveBreath && valveTick == 35) {
			breathe(BreathSound.behind(valveOrigin.method_1019(valveDir.method_1021(1.0)).method_1031(0, 1.3, 0),
					0.95f, 0.75f, 50));
		}
		if (valveTick >= 44) finishValve(mc);
	}

	/** Ends the valve scare and leaves a trail of wet steps from where it stopped. */
	private static void finishValve(class_310 mc) {
		// Without a footfall played, the trail starts 1.3 blocks behind the origin, where the last
		// step would land.
		class_243 from = valveLast != null ? valveLast : valveOrigin.method_1019(valveDir.method_1021(1.3));
		valveTick = -1;
		calm = Math.max(calm, 300);
		startTrail(mc, from, valveDir, true);
	}

	private static void startTrail(class_310 mc, class_243 from, class_243 dir, boolean sideways) {
		class_243 side = dir;
		double len = freeDistance(mc, from, dir, 10) + 0.6;
		if (sideways) {
			class_243 left = new class_243(dir.field_1350, 0, -dir.field_1352);
			class_243 right = left.method_1021(-1);
			double l = freeDistance(mc, from, left, 10), r = freeDistance(mc, from, right, 10);
			// freeDistance returns whole blocks, so this needs at least one open block on both
			// sides. In that case the trail turns toward the nearer wall (ties go left) and runs
			// that side's length plus 0.6; otherwise it runs straight along dir.
			if (Math.min(l, r) + 0.6 >= 1.5) {
				side = l <= r ? left : right;
				len = Math.min(l, r) + 0.6;
			}
		}
		TRAIL.clear();
		// A point every 0.9 blocks from 0 up to len; len 2.6 gives 3 points. y is the block floor
		// plus 0.12, the height ripples uses. len is at least 0.6, so the list is never empty.
		for (double s = 0; s <= len; s += 0.9) {
			class_243 p = from.method_1019(side.method_1021(s));
			TRAIL.add(new class_243(p.field_1352, Math.floor(from.field_1351 + 0.05) + 0.12, p.field_1350));
		}
		trailTick = 0;
	}

	private static void tickTrail(class_310 mc) {
		if (trailTick < 0 || TRAIL.isEmpty()) return;
		trailTick++;
		// one more wet step every six ticks
		int shown = Math.min(TRAIL.size(), trailTick / 6 + 1);
		// The footfall for point k plays at tick 6k, so point 0 gets none.
		if (trailTick % 6 == 0 && trailTick / 6 < TRAIL.size()) {
			step(mc, TRAIL.get(trailTick / 6), 0.08f, 0.8f);
		}
		if (trailTick % 3 == 0) {
			for (int i = 0; i < shown; i++) {
				class_243 p = TRAIL.get(i);
				mc.field_1687.method_8406(class_2398.field_11202, p.field_1352 + RANDOM.method_43059() * 0.12,
						p.field_1351, p.field_1350 + RANDOM.method_43059() * 0.12, 0, 0.04, 0);
			}
			class_243 end = TRAIL.get(shown - 1);
			// Once all points are shown, a particle marks a spot 1.6 above the last one.
			if (shown == TRAIL.size()) {
				mc.field_1687.method_8406(class_2398.field_11232, end.field_1352, end.field_1351 + 1.6,
						end.field_1350, 0, 0, 0);
			}
		}
		// The trail clears after 220 ticks, whether fully shown or not.
		if (trailTick > 220) {
			trailTick = -1;
			TRAIL.clear();
		}
	}

	// --- the lever: the lights go out ---

	private static void onLever() {
		class_310 mc = class_310.method_1551();
		class_746 player = mc.field_1724;
		if (!inside || player == null || blackoutDone || blackoutTick >= 0 || reflectTick >= 0) return;
		// Needs at least three valves closed and the station not yet drained.
		if (DossierClient.case3Valves() < 3 || DossierClient.case3Drained()) return;

		blackoutDone = true;
		blackoutTick = 0;
		flash = -1;
		// Cancels any lie or valve footsteps in progress and drops queued echoes so nothing sounds
		// over the blackout.
		lieTick = valveTick = -1;
		ECHOES.clear();

		// The monster starts beyond the well, as far out as it can stand, and runs to three blocks
		// short of you.
		class_243 toWell = new class_243(WELL_X - player.method_23317(), 0, WELL_Z - player.method_23321());
		class_243 across = toWell.method_1027() < 0.001 ? forward(player.method_36454()) : toWell.method_1029();
		monsterFrom = new class_243(WELL_X, 40.0, WELL_Z);
		// Walks inward from 8 blocks past the well toward its center and takes the first spot with
		// two open blocks. If none is found, monsterFrom stays on the well center. 'across' points
		// from the player over the well, so the monster starts on the far side; a player standing
		// on the center falls back to their facing.
		for (double d = 8; d >= 0; d--) {
			class_243 p = new class_243(WELL_X + across.field_1352 * d, 40.0, WELL_Z + across.field_1350 * d);
			if (standable(mc, p)) {
				monsterFrom = p;
				break;
			}
		}
		// monsterTo is three blocks from the player on the horizontal line toward monsterFrom. If
		// the two coincide, the run follows 'across'.
		class_243 toMonster = monsterFrom.method_1020(player.method_19538()).method_18805(1, 0, 1);
		class_243 runDir = toMonster.method_1027() < 0.001 ? across : toMonster.method_1029();
		monsterTo = new class_243(player.method_23317() + runDir.field_1352 * 3, 40.0,
				player.method_23321() + runDir.field_1350 * 3);
		monsterPos = monsterFrom;

		ui(mc, class_3417.field_19344, 0.6f, 1);
		local(mc, player.method_33571(), PipeAmbience.LAMP_FLICKER, 0.9f, 0.8f);
	}

	private static void tickBlackout(class_310 mc, class_746 player) {
		int t = ++blackoutTick;

		// the flash windows
		int lit = -1;
		// Windows are half-open, from start up to but not including end, and do not overlap, so at
		// most one index is lit. lit differs from flash only on entering or leaving a window, so
		// the buzz and flicker play once per flash.
		for (int k = 0; k < FLASHES.length; k++) {
			if (t >= FLASHES[k][0] && t < FLASHES[k][1]) lit = k;
		}
		if (lit != flash) {
			if (lit >= 0) {
				ui(mc, PipeAmbience.LAMP_BUZZ, 0.5f + 0.1f * lit, 0.8f);
				local(mc, player.method_33571(), PipeAmbience.LAMP_FLICKER, 0.7f, 0.9f + 0.1f * lit);
			}
			if (lit == 1) ui(mc, PipeAmbience.STING, 1.0f, 1.0f); // the sting rides the second flash
			flash = lit;
		}

		// the splash, and the run toward you
		if (t == SPLASH_AT) {
			local(mc, monsterFrom.method_1031(0, 0.3, 0), class_3417.field_14737, 2.5f, 0.45f);
			ripples(mc, monsterFrom, 24);
		}
		if (t < RUN_FROM) {
			monsterPos = monsterFrom;
		} else if (t <= RUN_TO) {
			// u goes from 0 at tick 27 to 1 at tick 50 in steps of 1/23. Footfalls every third
			// tick grow from volume 0.6 toward 1.5.
			float u = (t - RUN_FROM) / (float) (RUN_TO - RUN_FROM);
			monsterPos = monsterFrom.method_35590(monsterTo, u);
			if (t % 3 == 0) step(mc, monsterPos, 0.6f + 0.9f * u, 0.6f + RANDOM.method_43057() * 0.15f);
		}
		if (t == RUN_TO + 1) {
			// the heartbeat starts once the run ends
			HeartbeatSound.start();
			// Starts at tick 51, the first tick after the run, and beats for 48+92 = 140 ticks.
			heartbeat = REFLECT_TICKS + 92;
		}

		// a breath right behind you, then you are turned to face it
		if (t == BREATH_AT) {
			class_243 behind = player.method_33571().method_1019(forward(player.method_36454()).method_1021(-0.8));
			breathe(BreathSound.behind(behind, 1.0f, 0.7f, 14));
			local(mc, behind, class_3417.field_28035, 1.0f, 0.8f);
		}
		if (t == TURN_FROM) {
			turnFrom = player.method_36454();
			class_243 back = forward(turnFrom).method_1021(-1);
			// it waits just behind you, between 0.7 and 1.15 blocks away
			double room = Math.min(1.15, Math.max(0.7, freeDistance(mc, player.method_19538(), back, 2) + 0.6));
			monsterPos = new class_243(player.method_23317() + back.field_1352 * room, 40.0,
					player.method_23321() + back.field_1350 * room);
		}
		if (t >= TURN_FROM && t < LIGHTS_ON) {
			float u = smooth((t - TURN_FROM) / (float) (LIGHTS_ON - TURN_FROM));
			look(player, turnFrom + 180 * u, class_3532.method_16439(u, player.method_36455(), 0));
		}

		// lights on, and the strike

		if (t == LIGHTS_ON) {
			class_243 head = monsterPos.method_1031(0, 1.4, 0);
			local(mc, head, PipeAmbience.MONSTER_SCREAM, 2.0f, 0.9f);   // the creature's own scream
			ui(mc, PipeAmbience.JUMPSCARE_SCREAM, 1.0f, 1.0f);           // and the jumpscare over it
			local(mc, player.method_33571(), PipeAmbience.LAMP_FLICKER, 1.0f, 1.1f);
		}
		if (t >= LIGHTS_ON && t < KNOCKDOWN) {
			// u runs from 0 to 0.9 over ticks 96 to 105; the knockdown at tick 106 removes the
			// monster.
			float u = (t - LIGHTS_ON) / (float) (KNOCKDOWN - LIGHTS_ON);
			class_243 toMonster = monsterPos.method_1020(player.method_19538()).method_18805(1, 0, 1);
			if (toMonster.method_1027() > 0.0001) {
				// it closes in from 1.15 to 0.45 blocks
				double dist = class_3532.method_16436(u, 1.15, 0.45);
				monsterPos = new class_243(player.method_23317(), 40.0, player.method_23321())
						.method_1019(toMonster.method_1029().method_1021(dist));
			}
			// the view shakes
			look(player, turnFrom + 180 + (float) RANDOM.method_43059() * 3.5f,
					(float) RANDOM.method_43059() * 2.5f);
		}

		if (t == KNOCKDOWN) {
			removeMonster(mc);
			look(player, turnFrom + 180, 0);
			// knocked onto your back
			FallCinematic.start(FallCinematic.Kind.ON_BACK);
			local(mc, player.method_19538(), class_3417.field_14737, 1.5f, 0.7f);
		}

		// the aftermath
		if (t == KNOCKDOWN + 50) {
			// a trail of wet steps leads from where you lie toward the well
			class_243 toWell = new class_243(WELL_X - player.method_23317(), 0, WELL_Z - player.method_23321());
			if (toWell.method_1027() > 0.001) startTrail(mc, player.method_19538(), toWell.method_1029(), false);
		}
		if (t == KNOCKDOWN + 95) {
			Subtitles.think(class_1074.method_4662("unknown.haunt.stood_in_water"));
		}

		// The monster is only on screen during the first two flashes and the close; it is removed
		// otherwise until the knockdown.
		boolean shown = lit == 0 || lit == 1 || (t >= LIGHTS_ON && t < KNOCKDOWN);
		// Gait is 0.05 during the first flash, while the monster still stands at its start (the
		// run begins at tick 27, when that flash ends), and 2.4 after that.
		if (shown) showMonster(mc, player, lit == 0 ? 0.05f : 2.4f);
		else if (t < KNOCKDOWN) removeMonster(mc);

		if (t >= BLACKOUT_TICKS) {
			blackoutTick = -1;
			flash = -1;
			calm = Math.max(calm, 400);
		}
	}

	/** Spawns (once) or moves the cinematic monster — a real client entity, real model. */
	private static void showMonster(class_310 mc, class_746 player, float gait) {
		if (monster == null || monster.method_31481() || monster.method_37908() != mc.field_1687) {
			CrawlerEntity entity = UnknownMod.CRAWLER.method_5883(mc.field_1687);
			if (entity == null) return;
			entity.method_5838(CRAWLER_ID);
			entity.method_5875(true);
			entity.method_5977(true);
			entity.method_5803(true);
			monster = entity;
			faceMonster(player, true);
			mc.field_1687.method_53875(entity);
		}
		monster.gait = gait;
		faceMonster(player, false);
	}

	private static void faceMonster(class_746 player, boolean snap) {
		class_243 head = monsterPos.method_1031(0, 1.4, 0);
		class_243 eye = player.method_33571();
		float yaw = yawTo(monsterPos, eye);
		hold(monster, monsterPos, yaw, yaw, pitchTo(head, eye), snap);
	}

	private static void removeMonster(class_310 mc) {
		if (monster != null && mc.field_1687 != null) {
			// discarded, not killed
			mc.field_1687.method_2945(monster.method_5628(), class_1297.class_5529.field_26999);
		}
		monster = null;
	}

	/** Turns the player's view directly, previous-frame values included. */
	private static void look(class_746 player, float yaw, float pitch) {
		// The previous-frame view is set to the current one first, so the frame blends from the
		// view just before this call.
		player.field_5982 = player.method_36454();
		player.field_6004 = player.method_36455();
		player.method_36456(yaw);
		player.method_36457(pitch);
		player.method_5847(yaw);
		player.method_5636(yaw);
	}

	private static float smooth(float t) {
		t = class_3532.method_15363(t, 0, 1);
		// Smoothstep: 0 and 1 at the ends, 0.5 at the midpoint, with a flat slope at both ends.
		return t * t * (3 - 2 * t);
	}

	/** True when the feet and head blocks at station level are both open. */
	private static boolean standable(class_310 mc, class_243 p) {
		// Checks the block at y 40 and the one above it, whatever p's own y is.
		class_2338 feet = class_2338.method_49637(p.field_1352, 40.0, p.field_1350);
		return mc.field_1687.method_8320(feet).method_26220(mc.field_1687, feet).method_1110()
				&& mc.field_1687.method_8320(feet.method_10084()).method_26220(mc.field_1687, feet.method_10084()).method_1110();
	}

	// --- the drowned, held in place; the watcher turns to follow you ---

	private static void tickDrowned(class_310 mc, class_746 player) {
		// Respawns when none exist or the world has changed. If no entity can be created, the list
		// stays empty and this retries every tick.
		if (DROWNED.isEmpty() || DROWNED.get(0).method_37908() != mc.field_1687) spawnDrowned(mc);
		for (int i = 0; i < DROWNED.size(); i++) {
			float yaw = DROWNED_YAW.get(i);
			hold(DROWNED.get(i), DROWNED_POS.get(i), yaw, yaw, 40, false);
		}
		if (watcher == null) return;

		class_243 head = watcherPos.method_1031(0, 1.6, 0);
		class_243 eye = player.method_33571();
		double dist = head.method_1022(eye);
		boolean active = DossierClient.case3Drained() && dist < 5;
		float targetHead = watcherYaw;
		float targetPitch = 40;
		if (active || watcherDone) {
			// The head turns at most 80° off the body. Once the lunge has played it keeps
			// following you even when not active.
			targetHead = watcherYaw + class_3532.method_15363(class_3532.method_15393(yawTo(head, eye) - watcherYaw), -80, 80);
			targetPitch = pitchTo(head, eye);
		}
		// Closes in by at most 3° of yaw and 2.5° of pitch per tick.
		watcherHead = class_3532.method_15388(watcherHead, targetHead, 3);
		watcherPitch = class_3532.method_15348(watcherPitch, targetPitch, 2.5f);

		if (active && !watcherDone) {
			trackTicks++;
			class_243 to = head.method_1020(eye).method_1029();
			// Fires only after more than 25 ticks of tracking, within 4 blocks, with the dot of
			// the head direction and player.method_5828(1) above 0.93, about 22°.
			if (trackTicks > 25 && dist < 4 && to.method_1026(player.method_5828(1)) > 0.93) {
				watcherDone = true;
				jerkTick = 0;
				local(mc, head, class_3417.field_15030, 1.0f, 0.55f);
				ui(mc, PipeAmbience.STING, 1.0f, 0.9f);
			}
		} else if (!active) {
			// Moving out of range, or the station not being drained, restarts the tracking count.
			trackTicks = 0;
		}

		class_243 pos = watcherPos;
		if (jerkTick >= 0) {
			jerkTick++;
			// lunge inward a fraction, hold, and come back
			double lunge = jerkTick <= 2 ? jerkTick / 2.0 : jerkTick <= 9 ? 1.0 : Math.max(0, 1 - (jerkTick - 9) / 7.0);
			class_243 toward = new class_243(eye.field_1352 - pos.field_1352, 0, eye.field_1350 - pos.field_1350);
			if (toward.method_1027() > 0.0001) pos = pos.method_1019(toward.method_1029().method_1021(0.55 * lunge));
			if (jerkTick > 16) jerkTick = -1;
		}
		hold(watcher, pos, watcherYaw, watcherHead, watcherPitch, false);
	}

	private static void spawnDrowned(class_310 mc) {
		removeDrowned(mc);
		for (double[] body : BODIES) addDrowned(mc, body[0], body[1], false);
		addDrowned(mc, WATCHER[0], WATCHER[1], true);
	}

	private static void addDrowned(class_310 mc, double angle, double y, boolean isWatcher) {
		class_1551 body = class_1299.field_6123.method_5883(mc.field_1687);
		if (body == null) return;
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		// stand them just inside the first wall found going outward from the well, else six blocks out
		double r = 6;
		// Probes outward from 4.5 to 8 blocks in quarter steps, one block above the body's y, and
		// stops 0.4 short of the first blocking cell. With no wall found the body stands 6 out.
		for (double probe = 4.5; probe <= 8; probe += 0.25) {
			class_2338 cell = class_2338.method_49637(WELL_X + cos * probe, y + 1, WELL_Z + sin * probe);
			if (!mc.field_1687.method_8320(cell).method_26220(mc.field_1687, cell).method_1110()) {
				r = probe - 0.4;
				break;
			}
		}
		class_243 pos = new class_243(WELL_X + cos * r, y, WELL_Z + sin * r);
		// Yaw pointing from the body toward the well center, in the same convention as yawTo.
		float yaw = (float) (class_3532.method_15349(-sin, -cos) * 57.2957763671875) - 90;
		// Bodies take ids DROWNED_ID, DROWNED_ID-1 and so on in spawn order. The watcher is added
		// after the eight bodies, so it gets DROWNED_ID-8-20 = DROWNED_ID-28, still inside the
		// ID_SPAN of 32 that fakeLight checks. More than eleven bodies would push the watcher's id
		// out of that span.
		body.method_5838(DROWNED_ID - DROWNED.size() - (isWatcher ? 20 : 0));
		body.method_5875(true);
		body.method_5977(true);
		body.method_5803(true);
		body.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
		hold(body, pos, yaw, yaw, 40, true);
		mc.field_1687.method_53875(body);
		if (isWatcher) {
			watcher = body;
			watcherPos = pos;
			watcherYaw = watcherHead = yaw;
			watcherPitch = 40;
			trackTicks = 0;
		} else {
			DROWNED.add(body);
			DROWNED_POS.add(pos);
			DROWNED_YAW.add(yaw);
		}
	}

	private static void removeDrowned(class_310 mc) {
		if (mc.field_1687 != null) {
			for (class_1551 body : DROWNED) mc.field_1687.method_2945(body.method_5628(), class_1297.class_5529.field_26999);
			if (watcher != null) mc.field_1687.method_2945(watcher.method_5628(), class_1297.class_5529.field_26999);
		}
		DROWNED.clear();
		DROWNED_POS.clear();
		DROWNED_YAW.clear();
		watcher = null;
	}

	// --- the radio ---

	private static void tickRadio(class_746 player) {
		if (staticTicks > 0 && --staticTicks == 0) CameraStaticSound.stop();

		int valves = DossierClient.case3Valves();
		// Fires on the change to exactly two valves seen while inside. lastValves stays -1 until
		// the first tick inside.
		if (!radioOneDone && lastValves >= 0 && lastValves < 2 && valves == 2) {
			radioOneDone = true;
			queueRadio(RADIO_ONE, 200); // ten seconds later
		}
		lastValves = valves;

		if (!radioTwoDone && radio == null && blackoutTick < 0 && DossierClient.case3Drained()
				&& !DossierClient.case3Door() && nearRim(player)) {
			radioTwoDone = true;
			queueRadio(RADIO_TWO, 50);
		}

		if (radio == null) return;
		if (radioWait > 0) {
			radioWait--;
			return;
		}
		// The broadcast ends one tick after the last line's wait runs out.
		if (radioLine >= radio.length) {
			radio = null;
			return;
		}
		String line = class_1074.method_4662(radio[radioLine++]);
		// a burst of static and a click under each line, shown as a radio subtitle
		CameraStaticSound.startBroken();
		staticTicks = 14;
		class_310.method_1551().method_1483().method_4873(
				class_1109.method_4757(class_3417.field_14962, 1.8f, 0.4f));
		Subtitles.radio(line);
		// The wait scales with the translated line: a 40-character line holds 165 ticks before the
		// next one.
		radioWait = line.length() * 3 + 45;
	}

	private static void queueRadio(String[] lines, int delay) {
		radio = lines;
		radioLine = 0;
		radioWait = delay;
	}

	private static boolean nearRim(class_746 player) {
		double dx = player.method_23317() - WELL_X, dz = player.method_23321() - WELL_Z;
		// Within 9.5 blocks of the well center horizontally, and no lower than y 39.
		return dx * dx + dz * dz < 9.5 * 9.5 && player.method_23318() >= 39.0;
	}

	// --- HUD: the reflection's wash and the blackout's dark ---

	private static void render(class_332 graphics, float partial) {
		class_310 mc = class_310.method_1551();
		if (!inside || mc.field_1724 == null) return;
		int w = mc.method_22683().method_4486(), h = mc.method_22683().method_4502();

		if (reflectTick >= 0) renderReflection(graphics, w, h);
		if (blackoutTick >= 0) renderBlackout(graphics, w, h);
	}

	private static void renderReflection(class_332 graphics, int w, int h) {
		// A dark translucent wash, a pale flash in the first ticks, and a dark vignette at the edges.
		graphics.method_25294(0, 0, w, h, 0x50061410);
		// Alpha (4-t)*0x28 runs from 0xA0 at tick 0 down to 0x28 at tick 3. * binds before <<, and
		// << before |.
		if (reflectTick < 4) graphics.method_25294(0, 0, w, h, (4 - reflectTick) * 0x28 << 24 | 0x9fd8c8);
		int bands = 10;
		for (int i = 0; i < bands; i++) {
			// Ten bands fade from alpha 200 to 20, each w/40 wide and h/30 tall. The vignette
			// covers a quarter of the width from each side and a third of the height from top and
			// bottom, and bands stack where they overlap. Below 40 pixels wide the side bands have
			// zero width.
			int a = (int) (200 * (1.0f - (float) i / bands));
			int color = a << 24;
			int bw = w / 40, bh = h / 30;
			graphics.method_25294(i * bw, 0, (i + 1) * bw, h, color);
			graphics.method_25294(w - (i + 1) * bw, 0, w - i * bw, h, color);
			graphics.method_25294(0, i * bh, w, (i + 1) * bh, color);
			graphics.method_25294(0, h - (i + 1) * bh, w, h - i * bh, color);
		}
	}

	private static void renderBlackout(class_332 graphics, int w, int h) {
		int t = blackoutTick;
		if (t >= KNOCKDOWN) return; // nothing drawn once you are knocked down
		if (t >= LIGHTS_ON) {
			// White on ticks 96 and 97, then red on even ticks through 104.
			if (t < LIGHTS_ON + 2) graphics.method_25294(0, 0, w, h, 0xaaffffff); // hard bounce white
			else if ((t & 1) == 0) graphics.method_25294(0, 0, w, h, 0x55aa0000);
			return;
		}
		if (flash >= 0) {
			// the lights flicker hard, alternating every tick
			graphics.method_25294(0, 0, w, h, (t & 1) == 0 ? 0x66300000 : 0x80200000);
			return;
		}
		// otherwise: fade to near-black within a few ticks
		int a = Math.min(245, t * 60);
		graphics.method_25294(0, 0, w, h, a << 24);
	}

	// --- small helpers ---

	/** Horizontal unit vector for a yaw in degrees. */
	private static class_243 forward(float yaw) {
		float r = yaw * (float) (Math.PI / 180);
		// Yaw 0 gives (0, 0, 1); yaw 90 gives (-1, 0, 0).
		return new class_243(-class_3532.method_15374(r), 0, class_3532.method_15362(r));
	}

	private static boolean sees(class_746 player, class_243 pos) {
		class_243 f = forward(player.method_36454());
		double tx = pos.field_1352 - player.method_23317(), tz = pos.field_1350 - player.method_23321();
		double tl = Math.sqrt(tx * tx + tz * tz);
		if (tl < 0.001) return true;
		// True within about 41° either side of facing, horizontally only. A position on top of you
		// counts as seen.
		return (f.field_1352 * tx + f.field_1350 * tz) / tl > 0.75;
	}

	private static float yawTo(class_243 from, class_243 to) {
		return (float) (class_3532.method_15349(to.field_1350 - from.field_1350, to.field_1352 - from.field_1352)
				* 57.2957763671875) - 90;
	}

	private static float pitchTo(class_243 from, class_243 to) {
		double dx = to.field_1352 - from.field_1352, dz = to.field_1350 - from.field_1350;
		return (float) -(class_3532.method_15349(to.field_1351 - from.field_1351, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
	}

	/** Holds an entity's position, body, head and previous-frame values so rendering does not interpolate from stale ones. */
	private static void hold(class_1309 entity, class_243 pos, float bodyYaw, float headYaw, float pitch, boolean snap) {
		// With snap, the previous-frame position equals the new one, so the entity appears in
		// place without sliding from its old spot. Without snap, the previous position is the
		// current one, so movement blends over the frame.
		double ox = snap ? pos.field_1352 : entity.method_23317(), oy = snap ? pos.field_1351 : entity.method_23318(),
				oz = snap ? pos.field_1350 : entity.method_23321();
		entity.field_6014 = entity.field_6038 = ox;
		entity.field_6036 = entity.field_5971 = oy;
		entity.field_5969 = entity.field_5989 = oz;
		entity.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
		entity.method_18799(class_243.field_1353);
		entity.method_36456(bodyYaw);
		entity.field_5982 = bodyYaw;
		entity.method_5636(bodyYaw);
		entity.field_6220 = bodyYaw;
		entity.field_6259 = snap ? headYaw : entity.method_5791();
		entity.method_5847(headYaw);
		entity.field_6004 = snap ? pitch : entity.method_36455();
		entity.method_36457(pitch);
	}

	/** Whole blocks open in a horizontal direction, checked one block above the feet, up to max. */
	private static double freeDistance(class_310 mc, class_243 from, class_243 dir, int max) {
		class_2338.class_2339 cursor = new class_2338.class_2339();
		// The 0.05 nudge counts a height just below a block boundary as the block above; the check
		// then runs one block higher.
		int y = class_3532.method_15357(from.field_1351 + 0.05) + 1;
		for (int i = 1; i <= max; i++) {
			cursor.method_10103(class_3532.method_15357(from.field_1352 + dir.field_1352 * i), y,
					class_3532.method_15357(from.field_1350 + dir.field_1350 * i));
			// Counts the open blocks before the first blocked one: 0 when the adjacent block is
			// blocked, and never more than max.
			if (!mc.field_1687.method_8320(cursor).method_26220(mc.field_1687, cursor).method_1110()) return i - 1;
		}
		return max;
	}

	private static void ripples(class_310 mc, class_243 pos, int count) {
		double y = Math.floor(pos.field_1351 + 0.05) + 0.12;
		for (int i = 0; i < count; i++) {
			mc.field_1687.method_8406(i % 3 == 0 ? class_2398.field_11241 : class_2398.field_11202,
					pos.field_1352 + RANDOM.method_43059() * 0.4, y, pos.field_1350 + RANDOM.method_43059() * 0.4,
					0, 0.05, 0);
		}
	}

	/** A positional footfall straight from the local client. */
	private static void step(class_310 mc, class_243 pos, float volume, float pitch) {
		mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
				class_3417.field_14998, class_3419.field_15251, volume, pitch, false);
	}

	private static void local(class_310 mc, class_243 pos, class_3414 sound, float volume, float pitch) {
		mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
				sound, class_3419.field_15251, volume, pitch, false);
	}

	private static void ui(class_310 mc, class_3414 sound, float pitch, float volume) {
		mc.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
	}
}
