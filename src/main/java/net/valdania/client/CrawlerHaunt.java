package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.valdania.UnknownMod;
import net.valdania.entity.CrawlerEntity;
import net.valdania.network.RecordCluePayload;
import net.valdania.world.pipes.PipeMazeFeature;

/**
 * The pipe crawler on the CLIENT:
 * <ul>
 *   <li>CROSSING — somewhere ahead it slides across a crossing point.</li>
 *   <li>CHARGE — it lopes down the pipe toward you and knocks you over.</li>
 *   <li>STALK — an unseen scrape behind you that flees once looked at.</li>
 *   <li>FALL — while walking, you trip and fall face down.</li>
 * </ul>
 *
 * Crossing and charge use the {@link net.valdania.entity.CrawlerEntity} model.
 * It is a client-only actor: added only while it runs, and it always clears
 * itself.
 */
@Environment(EnvType.CLIENT)
public final class CrawlerHaunt {

    /**
     * The same id is used for every actor. A run only starts while actor is null, so at most one
     * exists at a time.
     */
    private static final int ACTOR_ID = -7_700_101;

    /**
     * Pipe nodes sit on multiples of this spacing.
     */
    private static final int CELL = 12;

    private static final float RUN_SPEED   = 0.62F;
    private static final float CHARGE_SPEED = 0.95F;

    /** Distance the stalker keeps behind the player. */
    private static final double STALK_MAX = 9.0;
    private static final double STALK_MIN = 6.0;

    /** How many ticks the stalker takes to flee once seen. */
    private static final int FLEE_TICKS = 24;

    /** Cosine of the cone in which looking toward the stalker counts as seeing it. */
    private static final double TURN_CONE = 0.57;

    /** Volume of the stalker's scrape. */
    private static final float SCRAPE_VOLUME = 0.251F;

    /** Length of the stalk in ticks. */
    private static final int SCRAPE_TICKS = 292;

    /** Tick ranges of the two scrape strokes; footsteps only fall inside them. */
    private static final int[][] SCRAPE_STROKES = { { 2, 70 }, { 136, 262 } };

    /** One step in every this many ticks under a stroke. */
    private static final int STEP_EVERY = 18;

    /**
     * Once the fall cooldown has run out, each walking tick has a one in
     * FALL_CHANCE chance to trip the player; after FALL_GUARANTEE such ticks
     * the fall is certain.
     */
    private static final int FALL_CHANCE = 1600;
    private static final int FALL_GUARANTEE = 500;
    private static final int FIRST_FALL_COOLDOWN = 600;

    private static final class_5819 RANDOM = class_5819.method_43047();

    private static boolean armed;
    private static int crossCooldown;
    private static int stepCooldown;
    private static int chargeCooldown;
    private static int fallCooldown;
    private static int fallWalk;
    private static boolean fallForced;

    private static CrawlerEntity actor;
    private static class_243 runFrom;
    private static class_243 runTo;
    private static float runYaw;
    private static int runTick;
    private static int runLength;
    private static boolean charging;
    private static boolean impacted;
    private static int impactTick;
    private static boolean seenSent;     // has this actor already been reported as a clue?

    // ---- The stalker ----------------------------------------------------
    //
    // Nothing is shown: a scrape and footsteps follow some distance behind
    // the player. Turn toward it and it flees down the pipe.

    private static boolean stalking;
    private static boolean fleeing;
    private static class_243 stalkDir;
    private static class_243 stalkPos;
    private static double stalkDist;
    private static int stalkTick;
    private static int fleeTick;
    private static double fleeRoom;

    private CrawlerHaunt() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(CrawlerHaunt::tick);
    }

    /** True while a charge is running. */
    public static boolean locksPlayer() {
        return charging && actor != null;
    }

    public static boolean isBusy() {
        return actor != null || stalking;
    }

    /**
     * Whether a crawler is PHYSICALLY in the pipe right now. The stalker is
     * never shown, so it does not count here.
     */
    public static boolean showsCrawler() {
        return actor != null;
    }

    /** Makes the next crossing check eligible immediately. */
    public static void forceCrossing() {
        crossCooldown = 0;
    }

    public static void forceSteps() {
        stepCooldown = 0;
    }

    public static void forceCharge() {
        chargeCooldown = 0;
    }

    public static void forceFall() {
        fallForced = true;
    }

    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (!PipeAmbience.inPipes() || player == null || mc.field_1687 == null) {
            // Disarming means all cooldowns are rolled again on the next entry into the pipes.
            if (armed) reset(mc);
            return;
        }

        // This check comes before arming, so no cooldowns are rolled while it holds.
        if (mc.method_1493()) return;

        if (!armed) {
            armed = true;
            // Ranges are 400–799 ticks for a crossing, 260–559 for steps and 1400–2199 for a
            // charge.
            crossCooldown = 400 + RANDOM.method_43048(400);   // first crossing within a minute
            stepCooldown = 260 + RANDOM.method_43048(300);
            chargeCooldown = 1400 + RANDOM.method_43048(800);
            fallCooldown = FIRST_FALL_COOLDOWN;
            fallWalk = 0;
        }

        // This returns before tickRun and tickStalk, so a running actor and the stalker freeze in
        // place while the jumpscare plays.
        if (JumpscareCinematic.isRunning()) return;
        // Nothing new starts during the mirror scene or a ceiling collapse;
        // a scare already in progress finishes.
        if (actor == null && !stalking
                && (MirrorScene.suppressesHaunts(player) || CeilingCollapse.isBusy())) return;

        // Whatever is already in the pipe finishes.
        if (actor != null) { tickRun(mc, player); return; }

        // Nothing else starts while a fall is playing.
        if (FallCinematic.isRunning()) return;

        // The stalk is ticked only after the FallCinematic check, so it pauses while a fall plays.
        // A run is ticked above that check and keeps moving, which lets a charge carry on through
        // the ON_BACK fall it starts itself.
        if (stalking) { tickStalk(mc, player); return; }

        // Cooldowns count down only on ticks with no actor, stalk or fall, and they keep going
        // negative until their scare fires.
        crossCooldown--;
        stepCooldown--;
        chargeCooldown--;
        fallCooldown--;

        // The trip counts walking ticks, not the clock.
        boolean walking = isWalking(player);
        // Walking ticks count only once the cooldown has run out.
        if (fallCooldown <= 0 && walking) fallWalk++;
        // A forced fall ignores both the cooldown and walking. If FallCinematic.start fails, the
        // flag is still cleared and no cooldown is set. A fallWalk already at FALL_GUARANTEE then
        // retries on every walking tick. The return keeps any other scare from starting on this
        // tick.
        if (fallForced || (fallCooldown <= 0 && walking && (fallWalk >= FALL_GUARANTEE || RANDOM.method_43048(FALL_CHANCE) == 0))) {
            fallForced = false;
            if (FallCinematic.start(FallCinematic.Kind.FACE_DOWN)) {
                fallCooldown = 1800 + RANDOM.method_43048(1200);
                fallWalk = 0;
                calmOthers(12 * 20);
            }
            return;
        }

        // This is an else-if chain: while a crossing is due, no stalk or charge can start, and a
        // stalk blocks a charge the same way.
        if (crossCooldown <= 0) {
            // The attempt is made only every fourth tick. The cooldown stays at or below zero, so
            // failed attempts keep retrying.
            if (player.field_6012 % 4 == 0 && tryCrossing(mc, player)) {
                crossCooldown = 900 + RANDOM.method_43048(1100);
                calmOthers(15 * 20);
            }
        } else if (stepCooldown <= 0) {
            // Without enough free pipe behind the player, try again shortly.
            if (startStalk(mc, player)) {
                stepCooldown = 900 + RANDOM.method_43048(900);
                calmOthers(15 * 20);
            } else {
                // Retry in 40 ticks without waiting for a full cooldown.
                stepCooldown = 40;
            }
        } else if (chargeCooldown <= 0 && player.field_6012 % 4 == 0 && tryCharge(mc, player)) {
            // The next charge follows in 2400–3999 ticks.
            chargeCooldown = 120 * 20 + RANDOM.method_43048(80 * 20);
            calmOthers(20 * 20);
        }
    }

    /** Lets other systems push all haunts back by at least {@code ticks}. */
    public static void calm(int ticks) {
        calmOthers(ticks);
    }

    /**
     * Max only ever lengthens a cooldown, never shortens one.
     */
    private static void calmOthers(int ticks) {
        crossCooldown = Math.max(crossCooldown, ticks);
        stepCooldown = Math.max(stepCooldown, ticks);
        chargeCooldown = Math.max(chargeCooldown, ticks);
        fallCooldown = Math.max(fallCooldown, ticks);
    }

    private static boolean isWalking(class_746 player) {
        class_243 v = player.method_18798();
        // The squared horizontal speed must exceed 0.003, about 0.055 blocks per tick, and the
        // player must be on the ground.
        return v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350 > 0.003 && player.method_24828();
    }

    private static void reset(class_310 mc) {
        removeActor(mc);
        charging = false;
        stalking = false;
        fleeing = false;
        armed = false;
    }

    // ---- Crossing -------------------------------------------------------

    private static boolean tryCrossing(class_310 mc, class_746 player) {
        class_243 look = player.method_5720();
        double flat = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        if (flat < 0.5) return false;

        boolean alongX = Math.abs(look.field_1352) > Math.abs(look.field_1350);
        // The ratio is the cosine of the horizontal angle to the nearer axis, so 0.85 allows about
        // 32 degrees off the pipe.
        if ((alongX ? Math.abs(look.field_1352) : Math.abs(look.field_1350)) / flat < 0.85) return false;  // only call it when you are lined up with the pipe
        int dir = (alongX ? look.field_1352 : look.field_1350) > 0 ? 1 : -1;

        // The 0.05 keeps feet standing exactly on a floor from flooring one block low.
        int floor = class_3532.method_15357(player.method_23318() + 0.05);
        if (!isPipeFloor(floor)) return false;

        int along = alongX ? player.method_31477() : player.method_31479();
        int perp  = alongX ? player.method_31479() : player.method_31477();

        // This snaps to the nearest pipe centre line. For example, perp 13 gives floorDiv(19, 12)
        // * 12 = 12, an offset of 1, which is accepted. Perp 17 gives 12, an offset of 5, which is
        // rejected.
        int center = Math.floorDiv(perp + CELL / 2, CELL) * CELL;
        if (Math.abs(perp - center) > 1) return false;

        // A node a few cells down the way you're looking.
        int base = Math.floorDiv(along, CELL) * CELL;
        int node = Integer.MIN_VALUE;
        int nodeDist = Integer.MAX_VALUE;
        // Only a node 8 to 22 blocks ahead counts, and the nearest one wins. For example, along 5
        // and dir 1 give base 0: node 12 is only 7 ahead, so node 24 (19 ahead) is chosen.
        for (int k = -2; k <= 2; k++) {
            int candidate = base + k * CELL;
            int ahead = (candidate - along) * dir;
            if (ahead >= 8 && ahead <= 22 && ahead < nodeDist) {
                node = candidate;
                nodeDist = ahead;
            }
        }
        if (node == Integer.MIN_VALUE) return false;

        // The node must be open across the pipe, and the line of sight to it
        // clear.
        if (!(open(mc, alongX, node, center, floor) && open(mc, alongX, node, center + 2, floor)
                && open(mc, alongX, node, center - 2, floor))) return false;
        class_2338.class_2339 seen = new class_2338.class_2339();
        // This loop always ends, because the chosen node lies at least 8 steps ahead in direction
        // dir.
        for (int at = along + dir; at != node; at += dir) {
            seen.method_10103(alongX ? at : perp, floor + 1, alongX ? perp : at);
            if (!mc.field_1687.method_8320(seen).method_26215()) return false;
        }

        // The crossing pipe: whichever side is actually open out of that node.
        boolean plus = open(mc, alongX, node, center + 3, floor);
        boolean minus = open(mc, alongX, node, center - 3, floor);
        if (!plus && !minus) return false;

        int side = (plus && minus) ? (RANDOM.method_43056() ? 1 : -1) : (plus ? 1 : -1);
        // If the far side is closed, it stops just past the centre.
        boolean canTurn = side > 0 ? minus : plus;

        // Start and end inside the crossing pipe.
        double from = center + 0.5 + side * 4.5;
        // For side +1 the run starts at center + 5. It ends at center - 4 when the minus side is
        // open, else at center - 0.5.
        double to = center + 0.5 - side * (canTurn ? 4.5 : 1.0);

        if (!beginRun(mc, player, point(alongX, node + 0.5, from, floor), point(alongX, node + 0.5, to, floor), RUN_SPEED, 1.0F)) {
            return false;
        }
        charging = false;
        // A sting as the run starts.
        mc.method_1483().method_4873(class_1109.method_4757(PipeAmbience.STING, 1.0F, 0.9F));
        return true;
    }

    // ---- Charge ---------------------------------------------------------

    private static boolean tryCharge(class_310 mc, class_746 player) {
        class_243 look = player.method_5720();
        double flat = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        if (flat < 0.5) return false;

        boolean alongX = Math.abs(look.field_1352) > Math.abs(look.field_1350);
        if ((alongX ? Math.abs(look.field_1352) : Math.abs(look.field_1350)) / flat < 0.85) return false;

        int floor = class_3532.method_15357(player.method_23318() + 0.05);
        if (!isPipeFloor(floor)) return false;

        int dir = (alongX ? look.field_1352 : look.field_1350) > 0 ? 1 : -1;
        class_243 axis = alongX ? new class_243(dir, 0, 0) : new class_243(0, 0, dir);

        double forward = freeDistance(mc, player.method_19538(), axis, 16);
        double behind = freeDistance(mc, player.method_19538(), axis.method_1021(-1), 10);
        // A charge needs at least 9 free blocks ahead and 3 behind.
        if (forward < 9 || behind < 3) return false;

        // Both ends on the middle of the block across the pipe, not on the
        // player's exact position.
        class_243 centre = alongX
                ? new class_243(player.method_23317(), floor, class_3532.method_15357(player.method_23321()) + 0.5)
                : new class_243(class_3532.method_15357(player.method_23317()) + 0.5, floor, player.method_23321());

        // The run starts at most 14 ahead and 0.8 short of the first wall. It ends 0.6 short of
        // the wall behind the player.
        double span = Math.min(forward - 0.8, 14);
        if (!beginRun(mc, player, centre.method_1019(axis.method_1021(span)), centre.method_1020(axis.method_1021(behind - 0.6)),
                CHARGE_SPEED, 1.5F)) {
            return false;
        }

        charging = true;
        impacted = false;
        // The impact is timed from the start, 0.9 short of the player's spot. For example, span 14
        // and behind 10 give a 23.4-block run of 25 ticks and an impact at tick 14, when about 0.9
        // blocks remain to the player.
        impactTick = Math.max(1, class_3532.method_15384((span - 0.9) / CHARGE_SPEED));
        return true;
    }

    // ---- Run mechanics --------------------------------------------------

    private static boolean beginRun(class_310 mc, class_746 player, class_243 from, class_243 to, float speed, float gait) {
        // If creation fails, the caller leaves its cooldown at zero and tries again later.
        CrawlerEntity entity = (CrawlerEntity) UnknownMod.CRAWLER.method_5883(mc.field_1687);
        if (entity == null) return false;

        runFrom = from;
        runTo = to;
        // Length in ticks is distance over speed, never under 6. For example, 9 blocks at 0.62
        // give 15 ticks.
        runLength = Math.max(6, class_3532.method_15384(from.method_1022(to) / speed));
        runTick = 0;

        class_243 d = to.method_1020(from);
        runYaw = (float) (class_3532.method_15349(d.field_1350, d.field_1352) * 57.2957763671875) - 90.0F;

        entity.method_5838(ACTOR_ID);
        entity.method_5875(true);
        entity.method_5977(true);
        entity.method_5803(true);
        entity.gait = gait;
        actor = entity;
        // Each new actor may report its sighting once.
        seenSent = false;

        placeActor(player, from, true);
        mc.field_1687.method_53875(entity);
        return true;
    }

    private static void tickRun(class_310 mc, class_746 player) {
        runTick++;
        // t is capped at 1, so the actor holds at runTo on the last tick.
        float t = Math.min(1.0F, (float) runTick / runLength);
        class_243 pos = runFrom.method_35590(runTo, t);

        placeActor(player, pos, false);

        if (!seenSent && canSee(mc, player, pos)) {
            seenSent = true;
            ClientPlayNetworking.send(new RecordCluePayload("crawler"));
        }

        if (charging) {
            step(mc, pos, 1.0F, 0.85F + RANDOM.method_43057() * 0.25F);
            if (!impacted && runTick >= impactTick) {
                impacted = true;
                FallCinematic.start(FallCinematic.Kind.ON_BACK);
            }
        } else if (runTick % 2 == 0) {
            step(mc, pos, 0.9F, 0.8F + RANDOM.method_43057() * 0.2F);
        }

        if (runTick >= runLength) {
            smoke(mc, pos, 8);
            removeActor(mc);
            charging = false;
        }
    }

    /** Line-of-sight check for the crawler clue. */
    private static boolean canSee(class_310 mc, class_746 player, class_243 pos) {
        if (DossierClient.has(16)) return false;
        class_243 eye = player.method_33571();
        // Aim 0.7 above the actor's base.
        class_243 feet = pos.method_1031(0, 0.7, 0);
        class_243 to = feet.method_1020(eye);

        // The target must be within 24 blocks. Squared lengths are compared so no square root is
        // needed.
        if (to.method_1027() > 24 * 24) return false;
        if (to.method_1029().method_1026(player.method_5828(1.0F)) < 0.75) return false;

        return mc.field_1687.method_17742(new class_3959(eye, feet, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player))
                .method_17783() == class_239.class_240.field_1333;
    }

    private static void placeActor(class_746 player, class_243 pos, boolean snap) {
        CrawlerEntity crawler = actor;
        double px = snap ? pos.field_1352 : crawler.method_23317();
        double py = snap ? pos.field_1351 : crawler.method_23318();
        double pz = snap ? pos.field_1350 : crawler.method_23321();
        // On snap the stored previous position equals the new one. Otherwise it is the actor's
        // position before this move.
        crawler.field_6014 = crawler.field_6038 = px;
        crawler.field_6036 = crawler.field_5971 = py;
        crawler.field_5969 = crawler.field_5989 = pz;
        crawler.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        crawler.method_18799(class_243.field_1353);

        // The body faces along the run; the head turns toward the player,
        // limited to 100 degrees either side.
        double dx = player.method_23317() - pos.field_1352;
        double dz = player.method_23321() - pos.field_1350;
        float toward = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0F;
        float head = runYaw + class_3532.method_15363(class_3532.method_15393(toward - runYaw), -100, 100);
        double flat = Math.sqrt(dx * dx + dz * dz);
        // The head pitches toward the player's eye from 1.4 above the actor's base.
        float pitch = (float) (-class_3532.method_15349(player.method_23320() - (pos.field_1351 + 1.4), flat) * 57.2957763671875);

        crawler.method_36456(runYaw);
        crawler.field_5982 = runYaw;
        crawler.method_5636(runYaw);
        crawler.field_6220 = runYaw;
        // The previous head yaw and pitch follow the same snap rule as the position.
        crawler.field_6259 = snap ? head : crawler.method_5791();
        crawler.method_5847(head);
        crawler.field_6004 = snap ? pitch : crawler.method_36455();
        crawler.method_36457(pitch);
    }

    private static void removeActor(class_310 mc) {
        // The world may already be gone. The reference is cleared either way.
        if (actor != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(actor.method_5628(), class_1297.class_5529.field_26999);
        }
        actor = null;
    }

    // ---- Stalk: mechanics -----------------------------------------------
    //
    // It follows at a distance behind the player while the scrape plays,
    // and flees once the player turns toward it.

    private static boolean startStalk(class_310 mc, class_746 player) {
        class_243 look = player.method_5720();
        // A view straight up or down has no horizontal direction to stand behind.
        if (Math.abs(look.field_1352) < 0.001 && Math.abs(look.field_1350) < 0.001) return false;

        // It sits on the axis directly behind where you're facing. Find that
        // much pipe, or stay home.
        class_243 back = Math.abs(look.field_1352) > Math.abs(look.field_1350)
                ? new class_243(look.field_1352 > 0 ? -1 : 1, 0, 0)
                : new class_243(0, 0, look.field_1350 > 0 ? -1 : 1);
        double room = freeDistance(mc, player.method_19538(), back, 14);
        // At least 6.5 free blocks are needed behind the player.
        if (room < STALK_MIN + 0.5) return false;

        stalkDir = back;
        // For example, room 14 gives 9 and room 7 gives 6.5.
        stalkDist = Math.min(STALK_MAX, room - 0.5);
        stalkPos = player.method_19538().method_1019(back.method_1021(stalkDist));
        stalkTick = 0;
        stalking = true;
        fleeing = false;

        mc.method_1483().method_4873(new ScrapeSound());
        return true;
    }

    private static void tickStalk(class_310 mc, class_746 player) {
        stalkTick++;

        if (!fleeing) {
            // Close the gap slowly, never nearer than STALK_MIN, and never
            // past a wall behind the player.
            double room = freeDistance(mc, player.method_19538(), stalkDir, 14);
            // At 0.010 per tick, the stalker closes from 9 to only about 6.08 over the 292-tick
            // stalk.
            stalkDist = Math.max(STALK_MIN, stalkDist - 0.010);
            // A wall behind the player can pull the stalker closer than STALK_MIN, down to 1.5.
            double tgt = Math.min(stalkDist, Math.max(1.5, room - 0.5));
            stalkPos = player.method_19538().method_1019(stalkDir.method_1021(tgt));

            // Beats 0 and 5 give two steps per 18 ticks. In the first stroke they fall at ticks 2,
            // 7, 20, 25, and so on up to 61.
            int phase = strokeBeat(stalkTick);
            if (phase == 0) step(mc, stalkPos, 0.65F, 0.60F + RANDOM.method_43057() * 0.10F);
            else if (phase == 5) step(mc, stalkPos, 0.40F, 0.55F + RANDOM.method_43057() * 0.10F);

            // The stalker can be seen from its first tick. Once fleeing, this check is no longer
            // made.
            if (seesSource(player)) {
                fleeing = true;
                fleeTick = 0;
                fleeRoom = freeDistance(mc, stalkPos, stalkDir, 20);
                burst(mc, stalkPos, 12);
                return;
            }
            // If it is never seen, the stalk just ends, and ScrapeSound stops on its next tick.
            if (stalkTick >= SCRAPE_TICKS) stalking = false;
            return;
        }

        // Seen: it retreats down the pipe and its steps fade out.
        fleeTick++;
        // At 0.70 blocks per tick it can retreat at most 16.8 blocks in 24 ticks, but never past
        // 0.5 short of the wall found at fleeRoom.
        double gone = Math.min(fleeTick * 0.70, Math.max(0, fleeRoom - 0.5));
        class_243 pos = stalkPos.method_1019(stalkDir.method_1021(gone));
        boolean inView = gone < fleeRoom - 0.6;   // only spend particles while there's corridor to be seen in

        if (fleeTick % 2 == 0) {
            // Volume falls linearly over FLEE_TICKS, for example 0.625 at fleeTick 12. Steps play
            // only on even ticks.
            float fade = 1.0F - fleeTick / (float) FLEE_TICKS;
            step(mc, pos, 0.25F + 0.75F * fade, 0.85F + RANDOM.method_43057() * 0.20F);
        }
        if (inView) burst(mc, pos, 3);

        if (fleeTick >= FLEE_TICKS) {
            stalking = false;
            fleeing = false;
        }
    }

    /** Which step of a stroke we are on, or -1 between strokes. */
    private static int strokeBeat(int t) {
        for (int[] s : SCRAPE_STROKES) {
            // Both ends of a stroke are inclusive.
            if (t >= s[0] && t <= s[1]) return (t - s[0]) % STEP_EVERY;
        }
        return -1;
    }

    private static boolean seesSource(class_746 player) {
        class_243 look = player.method_5720();
        double lx = look.field_1352;
        double lz = look.field_1350;
        double ln = Math.sqrt(lx * lx + lz * lz);
        double tx = stalkPos.field_1352 - player.method_23317();
        double tz = stalkPos.field_1350 - player.method_23321();
        double tn = Math.sqrt(tx * tx + tz * tz);
        if (ln < 0.001 || tn < 0.001) return false;
        // Only the horizontal angle is compared. A cosine above 0.57 means within about 55 degrees
        // of the stalker.
        return (lx * tx + lz * tz) / (ln * tn) > TURN_CONE;
    }

    /** A puff of particles drifting along the stalk direction. */
    private static void burst(class_310 mc, class_243 pos, int amount) {
        for (int i = 0; i < amount; i++) {
            double vx = stalkDir.field_1352 * 0.18 + RANDOM.method_43059() * 0.03;
            double vz = stalkDir.field_1350 * 0.18 + RANDOM.method_43059() * 0.03;
            double x = pos.field_1352 + RANDOM.method_43059() * 0.35;
            double y = pos.field_1351 + 0.05 + RANDOM.method_43057() * 0.4;
            double z = pos.field_1350 + RANDOM.method_43059() * 0.35;
            mc.field_1687.method_8406(i % 3 == 0 ? class_2398.field_11237 : class_2398.field_11203,
                    x, y, z, vx, 0.03 + RANDOM.method_43057() * 0.04, vz);
        }
    }

    /**
     * Follows the stalker's live position; fades out quickly once it flees
     * and stops when the stalk ends.
     */
    @Environment(EnvType.CLIENT)
    private static final class ScrapeSound extends class_1101 {
        ScrapeSound() {
            super(PipeAmbience.METAL_SCRAPE, class_3419.field_15251, class_1113.method_43221());
            this.field_5446 = false;
            this.field_5451 = 0;
            this.field_5442 = SCRAPE_VOLUME;
            this.field_18936 = false;
            this.field_5440 = class_1113.class_1114.field_5476;
            follow();
        }

        @Override
        public void method_16896() {
            if (!stalking) {
                this.method_24876();
                return;
            }
            if (fleeing) {
                // Each tick scales the volume by 0.55, so 0.251 drops below 0.01 after 6 ticks of
                // fleeing.
                this.field_5442 *= 0.55F;
                if (this.field_5442 < 0.01F) {
                    this.method_24876();
                    return;
                }
            }
            follow();
        }

        private void follow() {
            if (stalkPos != null) {
                this.field_5439 = stalkPos.field_1352;
                // The sound sits 0.8 above the stalker's base.
                this.field_5450 = stalkPos.field_1351 + 0.8;
                this.field_5449 = stalkPos.field_1350;
            }
        }
    }

    // ---- Helpers --------------------------------------------------------

    private static boolean isPipeFloor(int floor) {
        // Only these two floors count as pipe floors.
        return floor == PipeMazeFeature.FLOORS[0] || floor == PipeMazeFeature.FLOORS[1];
    }

    private static void smoke(class_310 mc, class_243 pos, int amount) {
        for (int i = 0; i < amount; i++) {
            mc.field_1687.method_8406(class_2398.field_11237,
                    pos.field_1352 + RANDOM.method_43059() * 0.3,
                    pos.field_1351 + 0.3 + RANDOM.method_43057() * 0.6,
                    pos.field_1350 + RANDOM.method_43059() * 0.3,
                    0, 0.02, 0);
        }
    }

    private static void step(class_310 mc, class_243 pos, float volume, float pitch) {
        // Mostly one step sound, the other one a third of the time.
        class_3414 step = RANDOM.method_43048(3) == 0
                ? class_3417.field_46939
                : class_3417.field_26961;
        mc.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, step,
                class_3419.field_15251, volume, pitch, false);
    }

    /** Free blocks from {@code from} along {@code dir}, at roughly player height. */
    private static double freeDistance(class_310 mc, class_243 from, class_243 dir, int limit) {
        class_2338.class_2339 probe = new class_2338.class_2339();
        // Probes run one block above the floor found from the feet. The 0.05 keeps a position just
        // under a block edge from rounding down.
        int y = class_3532.method_15357(from.field_1351 + 0.05) + 1;
        for (int step = 1; step <= limit; step++) {
            probe.method_10103(class_3532.method_15357(from.field_1352 + dir.field_1352 * step), y, class_3532.method_15357(from.field_1350 + dir.field_1350 * step));
            // This returns the count of free blocks before the first non-air one, 0 when the
            // adjacent block is blocked.
            if (!mc.field_1687.method_8320(probe).method_26215()) return step - 1;
        }
        return limit;
    }

    /**
     * A spot counts as open only when both the floor-level and the next block up are air.
     */
    private static boolean open(class_310 mc, boolean alongX, int along, int cross, int floor) {
        int x = alongX ? along : cross;
        int z = alongX ? cross : along;
        return mc.field_1687.method_8320(new class_2338(x, floor, z)).method_26215()
                && mc.field_1687.method_8320(new class_2338(x, floor + 1, z)).method_26215();
    }

    private static class_243 point(boolean alongX, double along, double cross, int floor) {
        // Swaps along and cross back into x and z for the chosen axis.
        return alongX ? new class_243(along, floor, cross) : new class_243(cross, floor, along);
    }
}
