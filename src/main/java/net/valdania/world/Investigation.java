package net.valdania.world;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.valdania.UnknownMod;
import net.valdania.block.FootprintsBlock;
import net.valdania.block.HairSnagBlock;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.DossierPayload;
import net.valdania.network.NotifyPayload;
import net.valdania.world.pipes.PipeWorld;

/** Server truth for the whole dossier: clues, the laid evidence trail, patrols and anomaly gating. */
public final class Investigation {

	private static final int TRAIL_LENGTH = 5;
	/** Reach of the look-at ray used to check evidence. */
	public static final double EVIDENCE_REACH = 5.0D;
	/** Per-session guard so missing evidence is checked and laid only once. */
	private static boolean evidenceLaid;

	private Investigation() {
	}

	public static void resetSession() {
		evidenceLaid = false;
	}

	/* ---------- Simulation -------------------------------------------- */

	public static void tick(class_3218 level) {
		StoryData story = StoryData.get(level);

		// The flag only becomes true once the check actually runs, so an unloaded house is retried
		// every 40 ticks until resetSession clears it.
		if (!evidenceLaid && level.method_8510() % 40L == 0L) {
			layMissingEvidence(level, story);
		}
		// Lost Loupes are replaced every 100 ticks, and only until case 2 is closed.
		if (level.method_8510() % 100L == 0L && !story.isCase2Closed()) {
			for (class_3222 player : level.method_8503().method_3760().method_14571()) {
				replaceLostLoupe(player, story);
			}
		}

		// The cooldown counts down every tick, even while the story is idle, so it never goes
		// below zero.
		if (story.getPatrolCooldown() > 0) {
			story.setPatrolCooldown(story.getPatrolCooldown() - 1);
		}
		// Without a briefing, with a complete dossier, or with no known house door (still the
		// unset class_2338.field_10980), any patrol flag is cleared, and clients are synced only
		// when it changes.
		if (!story.isBriefing() || story.dossierComplete()
				|| story.getHouseDoor().equals(class_2338.field_10980)) {
			if (story.isActivity()) {
				story.setActivity(false);
				sync(level);
			}
			return;
		}

		boolean night = level.method_23886();
		if (!story.isActivity()) {
			// Without an active patrol, only check at night, after the cooldown, every eighth tick.
			if (!night || story.getPatrolCooldown() > 0 || (level.method_8510() & 7L) != 0L) {
				return;
			}
		} else if ((level.method_8510() & 7L) != 0L) {
			return;
		}

		boolean active = false;
		// Only Unknowns within a box grown by 24 blocks around the door count as a patrol.
		for (UnknownEntity unknown : level.method_18467(UnknownEntity.class,
				new class_238(story.getHouseDoor()).method_1014(24.0))) {
			if (unknown.isPatrol()) {
				active = true;
				break;
			}
		}
		if (active) {
			if (!story.isActivity()) {
				story.setActivity(true);
				sync(level);
			}
			return;
		}
		if (story.isActivity()) {
			story.setActivity(false);
			// 3600 ticks is three minutes at the 20 ticks per second implied by 200 being ten
			// seconds.
			story.setPatrolCooldown(3600);
			sync(level);
		}
		// A new patrol only starts when someone is inside the house.
		if (night && story.getPatrolCooldown() <= 0 && someoneInHouse(level, story)) {
			beginPatrol(level, story);
		}
	}

	private static boolean someoneInHouse(class_3218 level, StoryData story) {
		for (class_3222 player : level.method_18456()) {
			if (!player.method_7325() && HunterHouse.isInside(story.getHouseDoor(), player)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * While the story runs, anomalies are only allowed at night for players inside the hunter's house.
	 */
	public static boolean allowsAnomalies(class_3218 level, class_3222 player) {
		StoryData story = StoryData.get(level);
		// Anomalies are unrestricted outside the running story: not started, already celebrated,
		// or no house known.
		if (!story.isStarted() || story.isCelebrated() || story.getHouseDoor().equals(class_2338.field_10980)) {
			return true;
		}
		return level.method_23886() && HunterHouse.isInside(story.getHouseDoor(), player);
	}

	public static void giveLoupe(class_3222 player) {
		StoryData story = StoryData.get(player.method_51469());
		if (story.hasLoupe(player.method_5667())) {
			return;
		}
		// The Loupe is marked before it is handed out, so repeated calls give at most one; if the
		// inventory is full, it is dropped at the player instead.
		story.markLoupe(player.method_5667());
		class_1799 loupe = new class_1799(UnknownMod.LOUPE_ITEM);
		if (!player.method_31548().method_7394(loupe)) {
			player.method_7328(loupe, false);
		}
	}

	/**
	 * Gives back a lost Loupe when the player neither carries it nor has one lying on the ground nearby.
	 */
	private static void replaceLostLoupe(class_3222 player, StoryData story) {
		// Only players who were once given a Loupe are considered, and only while alive and not
		// spectating.
		if (!story.hasLoupe(player.method_5667()) || !player.method_5805() || player.method_7325()) {
			return;
		}
		// The stack held on the cursor in an open screen also counts as carried.
		if (player.method_31548().method_43256(stack -> stack.method_31574(UnknownMod.LOUPE_ITEM))
				|| player.field_7512.method_34255().method_31574(UnknownMod.LOUPE_ITEM)) {
			return;
		}
		// Any dropped Loupe within 24 blocks counts, whoever dropped it.
		if (!player.method_37908().method_8390(class_1542.class, player.method_5829().method_1014(24.0),
				dropped -> dropped.method_6983().method_31574(UnknownMod.LOUPE_ITEM)).isEmpty()) {
			return;
		}
		class_1799 loupe = new class_1799(UnknownMod.LOUPE_ITEM);
		if (!player.method_31548().method_7394(loupe)) {
			player.method_7328(loupe, false);
		}
		NotifyPayload.send(player, "unknown.story.loupe.title",
				"unknown.story.loupe.line", 0xAAAAAA);
	}

	/** Unlocks the briefing and banks the first clue. */
	public static void unlockAfterScreamer(class_3218 level) {
		StoryData story = StoryData.get(level);
		story.unlockBriefing();
		story.addClue(1);
		sync(level);
	}
	/* ---------- The dossier: where the record IS ----------------------- */

	/**
	 * Call when Unknown breaks a pane. The first break plants the hair snag and lays the footprint
	 * trail; later breaks leave the existing evidence alone.
	 */
	public static void onGlassBroken(class_3218 level, UnknownEntity unknown, class_2338 pane) {
		StoryData story = StoryData.get(level);
		// The hair position is set only by the first break, so it always marks that first pane.
		if (story.getHair().equals(class_2338.field_10980)) {
			story.setHair(pane);
			placeHair(level, pane);
		}
		if (story.getTrack().equals(class_2338.field_10980)) {
			class_2338 laid = layTrail(level, story.getHair(), houseOrigin(story));
			// When no print fits, the Unknown's position stands in, so the track is never left
			// unset and later breaks do not lay a second trail.
			story.setTrack(laid != null ? laid : unknown.method_24515());
		}
		sync(level);
	}

	private static class_2338 houseOrigin(StoryData story) {
		return story.getHouseDoor().equals(class_2338.field_10980) ? null : HunterHouse.originFromDoor(story.getHouseDoor());
	}

	/**
	 * Restores the hair snag if its spot is empty and re-lays the footprint trail when no prints are
	 * left or some are misplaced.
	 */
	private static void layMissingEvidence(class_3218 level, StoryData story) {
		class_2338 pane = story.getHair();
		class_2338 origin = houseOrigin(story);
		// With nothing to restore against, the guard is set so this is not tried again this
		// session.
		if (pane.equals(class_2338.field_10980) || origin == null) {
			evidenceLaid = true;
			return;
		}
		// Wait until both chunks are loaded; the guard stays unset until then.
		if (!level.method_8477(pane) || !level.method_8477(origin)) {
			return;
		}
		evidenceLaid = true;
		// The snag is restored only over air; any other block there is left in place.
		if (level.method_8320(pane).method_26215()) {
			placeHair(level, pane);
		}

		// Every print has to lie outside the house and near yard level; any other print means the
		// whole trail is cleared and laid again.
		int houseSize = 11;
		boolean any = false;
		boolean off = false;
		class_2338 area0 = origin.method_10069(-14, -3, -14);
		class_2338 area1 = origin.method_10069(houseSize + 14, 12, houseSize + 14);
		for (class_2338 pos : class_2338.method_10097(area0, area1)) {
			if (level.method_8320(pos).method_27852(UnknownMod.FOOTPRINTS)) {
				any = true;
				if (insideHouse(origin, pos)
						|| Math.abs(pos.method_10264() - (origin.method_10264() + 1)) > 2) {
					off = true;
				}
			}
		}
		// An intact trail is left alone. With no prints at all, a fresh trail is laid without
		// clearing.
		if (any && !off) {
			return;
		}
		if (off) {
			for (class_2338 pos : class_2338.method_10097(area0, area1)) {
				if (level.method_8320(pos).method_27852(UnknownMod.FOOTPRINTS)) {
					level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
				}
			}
		}
		class_2338 laid = layTrail(level, pane, origin);
		// The track moves only when a print was actually placed.
		if (laid != null) {
			story.setTrack(laid);
			sync(level);
		}
	}

	private static boolean insideHouse(class_2338 origin, class_2338 pos) {
		int rx = pos.method_10263() - origin.method_10263();
		int rz = pos.method_10260() - origin.method_10260();
		// The house is the 11 x 11 columns starting at the origin, at any height. With origin X =
		// 100, X runs 100 to 110.
		return rx >= 0 && rx < 11 && rz >= 0 && rz < 11;
	}

	private static void placeHair(class_3218 level, class_2338 pane) {
		class_2350 facing = wallAlongX(level, pane) ? class_2350.field_11043 : class_2350.field_11034;
		level.method_8652(pane, UnknownMod.HAIR_SNAG.method_9564()
				.method_11657(HairSnagBlock.field_11177, facing), 3);
	}

	/** Which axis the wall lies along: true when the wall runs east-west. */
	private static boolean wallAlongX(class_3218 level, class_2338 pane) {
		// True when both X-axis neighbours are solid, so a pane with open sides on X counts as a
		// wall along Z.
		return !level.method_8320(pane.method_10078()).method_26215()
				&& !level.method_8320(pane.method_10067()).method_26215();
	}

	/**
	 * Lays up to five footprints outward from the window, skipping columns inside the house. Returns
	 * the first print placed, or null.
	 */
	private static class_2338 layTrail(class_3218 level, class_2338 pane, class_2338 origin) {
		if (pane.equals(class_2338.field_10980) || origin == null) {
			return null;
		}
		class_2350 wall = wallAlongX(level, pane) ? class_2350.field_11043 : class_2350.field_11034;
		// the "outside" of the wall is whichever neighbour isn't inside the house
		class_2350 out = insideHouse(origin, pane.method_10093(wall)) ? wall.method_10153() : wall;
		class_2350 along = out.method_10153(); // prints face back toward the window
		int snowY = origin.method_10264() + 1;
		class_2338 first = null;
		// Steps whose column falls inside the house are skipped, so fewer than five prints may be
		// laid.
		for (int step = 1; step <= TRAIL_LENGTH; step++) {
			class_2338 column = pane.method_10079(out, step);
			if (insideHouse(origin, column)) {
				continue;
			}
			class_2338 placed = printAt(level, new class_2338(column.method_10263(), snowY, column.method_10260()), along);
			// A step where no spot fits returns null and does not become the first print.
			if (first == null) {
				first = placed;
			}
		}
		return first;
	}

	/**
	 * Places one print in the first free spot, from one block above to two below the column, that
	 * rests on a sturdy block.
	 */
	private static class_2338 printAt(class_3218 level, class_2338 column, class_2350 along) {
		// Spots are tried top down, from snowY + 1 to snowY - 2, and the highest one that fits
		// wins.
		for (int drop = 1; drop >= -2; drop--) {
			class_2338 at = column.method_10069(0, drop, 0);
			class_2680 here = level.method_8320(at);
			// The spot must be air, or replaceable and free of fluid.
			if (!(here.method_26215() || here.method_45474() && here.method_26227().method_15769())) {
				continue;
			}
			class_2338 under = at.method_10074();
			// The block below needs a sturdy top face.
			if (!level.method_8320(under).method_26206(level, under, class_2350.field_11036)) {
				continue;
			}
			level.method_8652(at, UnknownMod.FOOTPRINTS.method_9564()
					.method_11657(FootprintsBlock.field_11177, along), 3);
			return at.method_10062();
		}
		return null;
	}

	/* ---------- The Loupe listens -------------------------------------- */

	/**
	 * Records a clue reported by the client after checking it on the server: apart from the crawler
	 * clue, the Loupe has to be in hand, and the player has to be at the evidence.
	 */
	public static void record(class_3222 player, String clueId) {
		boolean pipes = player.method_51469().method_27983().equals(PipeWorld.PIPES);

		// The crawler clue only needs the player to be in the pipes.
		if ("crawler".equals(clueId)) {
			if (pipes) {
				// Case 2 bits: 1 << 4 is the crawler and 1 << 3 the claws. Only the crawler clue
				// skips the Loupe check.
				addCase2(player, 1 << 4);
			}
			return;
		}
		// The Loupe counts in either the main hand or the off hand.
		boolean lens = player.method_6047().method_31574(UnknownMod.LOUPE_ITEM)
				|| player.method_6079().method_31574(UnknownMod.LOUPE_ITEM);
		if (!lens) {
			return; // the Loupe has to be in hand
		}
		if ("claws".equals(clueId)) {
			if (pipes && clawsNear(player)) {
				addCase2(player, 1 << 3);
			}
			return;
		}

		// Case 1 clues only count while the player looks at the matching evidence block.
		class_2338 where;
		int bit;
		String label;
		if ("hair".equals(clueId)) {
			where = StoryData.get(player.method_51469()).getHair();
			bit = 1 << 1;
			label = "unknown.story.case1.clue.hair";
		} else if ("track".equals(clueId)) {
			where = StoryData.get(player.method_51469()).getTrack();
			bit = 1 << 2;
			label = "unknown.story.case1.clue.track";
		} else {
			return;
		}
		if (where.equals(class_2338.field_10980) || !lookingAtEvidence(player, bit, where)) {
			return;
		}

		StoryData story = StoryData.get(player.method_51469());
		// A repeated report makes no sound and sends no notice.
		if (story.hasClue(bit)) {
			return; // already banked
		}
		story.addClue(bit);
		player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_14627, class_3419.field_15248, 0.8F, 1.4F);
		NotifyPayload.send(player, "unknown.story.case1.clue_title", label, 0x55FF55);
		if (story.dossierComplete()) {
			NotifyPayload.send(player, "unknown.story.case1.complete", "unknown.story.turn_in", 0xFFAA00);
		}
		sync(player.method_51469());
		for (class_3222 everyone : player.method_51469().method_18456()) {
			StoryStarter.sync(everyone);
		}
	}

	/** Whether the player is looking at the given piece of evidence. */
	private static boolean lookingAtEvidence(class_3222 player, int bit, class_2338 what) {
		// The ray reaches five blocks and ignores fluids; only a block hit counts.
		class_239 hit = player.method_5745(EVIDENCE_REACH, 1.0F, false);
		if (!(hit instanceof class_3965 block) || hit.method_17783() != class_239.class_240.field_1332) {
			return false;
		}
		class_2338 seen = block.method_17777();
		class_2680 state = player.method_51469().method_8320(seen);
		if (bit == (1 << 1)) {
			// the snag itself, allowing a small distance
			return state.method_27852(UnknownMod.HAIR_SNAG) && seen.method_10262(what) <= 2.0;
		}
		// Any print along the trail counts, not only the first one.
		return state.method_27852(UnknownMod.FOOTPRINTS) && seen.method_10262(what) <= 25 + 4;
	}

	/** Whether claw marks are within a few blocks of the player. */
	private static boolean clawsNear(class_3222 player) {
		class_2338 at = player.method_24515();
		// The box is 13 x 6 x 13 = 1014 blocks, scanned on every claws report.
		for (class_2338 pos : class_2338.method_10097(at.method_10069(-6, -2, -6), at.method_10069(6, 3, 6))) {
			if (player.method_51469().method_8320(pos).method_27852(UnknownMod.CLAW_MARKS)) {
				return true;
			}
		}
		return false;
	}

	/** Banks a case 2 clue; bits already banked are ignored. */
	public static void addCase2(class_3222 player, int flag) {
		StoryData story = StoryData.get(player.method_51469());
		if (story.hasClue(flag)) {
			return;
		}
		story.addClue(flag);
		player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_14627, class_3419.field_15248, 0.8F, 1.4F);
		// sync(level) walks the server's whole player list, so every online player is updated
		// whichever level is passed.
		sync(player.field_13995.method_30002());
		if (story.case2Complete()) {
			NotifyPayload.send(player, "unknown.story.case2.complete", "unknown.story.turn_in", 0xFFAA00);
		}
	}

	/** Closes case 2 once all of its clues are banked. */
	public static void closeCase2(class_3222 player) {
		StoryData story = StoryData.get(player.method_51469());
		// Nothing happens until every case 2 clue is banked, and a second close is ignored.
		if (!story.case2Complete() || story.isCase2Closed()) {
			return;
		}
		story.closeCase2();
		player.method_51469().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
				class_3417.field_14709, class_3419.field_15248, 0.7F, 0.7F);
		NotifyPayload.send(player, "unknown.story.case2.closed", "unknown.story.case2.closed_line", 0xFFAA00);
		sync(player.field_13995.method_30002());
	}

	/* ---------- Sync + HUD -------------------------------------------- */

	public static void sync(class_3218 level) {
		for (class_3222 player : level.method_8503().method_3760().method_14571()) {
			sync(player);
		}
	}

	/** Marks the story as celebrated; only the first call decides whether the hunter was spared. */
	public static void markCelebrated(class_3222 player, boolean spared) {
		StoryData story = StoryData.get(player.method_51469());
		// Later calls still mark the story celebrated and sync again.
		if (!story.isCelebrated()) {
			story.setHunterSpared(spared); // only the first choice counts
		}
		story.markCelebrated();
		sync(player);
		StoryStarter.pushCase2ToOffice(player);
		StoryStarter.sync(player);
	}

	public static void sync(class_3222 player) {
		StoryData story = StoryData.get(player.method_51469());
		// clue bits plus case state flags from bit 10 upward
		int clues = story.getClues() | (story.isCase2Closed() ? 1 << 10 : 0)
				| (story.isHunterSpared() ? 1 << 11 : 0)
				| (story.hasCase3Mail() ? 1 << 12 : 0) | (story.isCase3Read() ? 1 << 13 : 0)
				| (story.isCase3Closed() ? 1 << 14 : 0) | (story.hasCase4Mail() ? 1 << 16 : 0)
				| (story.isCase4Read() ? 1 << 17 : 0) | (story.isCase4Closed() ? 1 << 22 : 0)
				| (story.isCase2Read() ? 1 << 23 : 0) | (story.isSectorSeen() ? 1 << 24 : 0);
		ServerPlayNetworking.send(player, new DossierPayload(clues,
				story.isActivity(), story.isBriefing(), story.isCelebrated(),
				story.getHair(), story.getTrack()));
	}

	/* ---------- Patrol ------------------------------------------------ */

	private static void beginPatrol(class_3218 level, StoryData story) {
		// The centre at +5.5 lies in the middle of the 11-wide house.
		class_2338 door = story.getHouseDoor().method_10069(-5, -1, 0); // house origin derived from the door
		UnknownEntity unknown = (UnknownEntity) UnknownMod.UNKNOWN_ENTITY.method_5883(level);
		if (unknown == null) {
			return;
		}
		// Spawns nine blocks from the house centre, on the side away from the nearest player.
		double x = door.method_10263() + 5.5;
		double z = door.method_10260() + 5.5;
		double awayX = 0.0;
		double awayZ = -1.0;
		class_3222 victim = null;
		double best = Double.MAX_VALUE;
		for (class_3222 candidate : level.method_18456()) {
			// The nearest player is measured from the centre at the door's Y level.
			double d = candidate.method_5649(x, door.method_10264(), z);
			if (d < best) {
				best = d;
				victim = candidate;
			}
		}
		if (victim != null) {
			awayX = x - victim.method_23317();
			awayZ = z - victim.method_23321();
		}
		double len = Math.hypot(awayX, awayZ);
		// Below 0.2 blocks, the direction would be mostly noise, so north is used instead.
		if (len < 0.2) { // a player right at the centre gives no direction
			awayX = 0.0;
			awayZ = -1.0;
			len = 1.0;
		}
		// With the centre at (105.5, 105.5) and a player at (105.5, 100.5), the away vector is (0,
		// 5) and the spawn lands at z 114.5.
		unknown.method_5808(x + (awayX / len) * 9.0, door.method_10264() + 1, z + (awayZ / len) * 9.0, 0.0F, 0.0F);
		unknown.startPatrol(door);
		level.method_8649(unknown);
		story.setActivity(true);
		// This short cooldown runs out during the patrol; when the patrol ends, tick replaces it
		// with 3600.
		story.setPatrolCooldown(200); // ten seconds
		sync(level);
		for (class_3222 player : level.method_18456()) {
			NotifyPayload.send(player, "unknown.story.patrol.title", "unknown.story.patrol.line", 0xFF5555);
		}
	}
}
