package net.valdania.entity;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.valdania.entity.ai.StalkPlayerGoal;
import net.valdania.world.Investigation;

/**
 * The Unknown.
 *
 * A single humanoid that exists in a handful of coded roles. Modes (synced):
 * Doorway Haunt (stands in a doorway, optionally as a timed scare that then
 * erases), the Room Patroller (holds the far side of a house, breaks one window,
 * leaves; Investigation is told of the break), and otherwise a stalker that
 * vanishes when a player comes too close or stares at it.
 */
public class UnknownEntity extends class_1314 {

    private static final class_2940<Boolean> DATA_DOORWAY_HAUNT =
            class_2945.method_12791(UnknownEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> DATA_PATROL =
            class_2945.method_12791(UnknownEntity.class, class_2943.field_13323);

    /** Ticks the player has had direct eye-contact on this entity. */
    private int stareTicks = 0;
    /** While &gt;0, the server tick does nothing else. */
    private int vanishCooldown = 0;
    private int ambientTicks = 0;
    /** When &gt;=0, the Unknown is playing a scripted scare and then erases. */
    private int scareLife = -1;
    private class_2338 houseOrigin = class_2338.field_10980;

    // ---- Patroller state ----
    private int patrolIndex;
    private int patrolTicks;
    private int patrolLeave;
    private boolean patrolGlassBroken;
    private class_2338 patrolHome = class_2338.field_10980;

    // ---- Client-side animation state ----
    public boolean cinematic;
    public float cinematicReachO, cinematicReach;
    public boolean calm;
    public boolean scriptedWalk;
    public float walkPos, walkPosO, walkAmount, walkAmountO;
    public float bow, bowO, beckon, beckonO, point, pointO;
    public float climb, climbO, climbPhase, climbPhaseO;
    public float fallen, fallenO, roar, roarO, carry, carryO, aim, aimO;
    public boolean gun, heavy, limp, remains;
    private int twitchHold;
    private float twitchYaw, twitchPitch, twitchYawO, twitchPitchO;

    public UnknownEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        method_5971();
        method_5684(true);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 200.0D)
                .method_26868(class_5134.field_23719, 0.26D)
                .method_26868(class_5134.field_23717, 64.0D)
                .method_26868(class_5134.field_23718, 1.0D);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_DOORWAY_HAUNT, false);
        builder.method_56912(DATA_PATROL, false);
    }

    public boolean isDoorwayHaunt() {
        return this.field_6011.method_12789(DATA_DOORWAY_HAUNT);
    }

    public boolean isPatrol() {
        return this.field_6011.method_12789(DATA_PATROL);
    }

    /** Become the Room Patroller for the house at {@code house}. */
    public void startPatrol(class_2338 house) {
        this.field_6011.method_12778(DATA_PATROL, true);
        this.patrolHome = house.method_10062();
        this.method_5977(true);
        this.method_5875(true);
        this.method_5684(true);
    }

    public void configureDoorwayHaunt(class_2338 house) {
        this.field_6011.method_12778(DATA_DOORWAY_HAUNT, true);
        this.houseOrigin = house.method_10062();
        // A frozen doorway presence, not a stalker.
        this.method_5942().method_6340();
        this.method_5977(false);
    }

    /**
     * Host a scripted doorway scare: the Unknown holds the doorway and looks at
     * the nearest player for {@code lifeTicks}, then erases.
     */
    public void configureScare(class_2338 house, int lifeTicks) {
        configureDoorwayHaunt(house);
        this.scareLife = lifeTicks;
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new StalkPlayerGoal(this));
        this.field_6201.method_6277(2, new class_1361(this, class_1657.class, 64f, 1.0f));
    }

    /** Fire immune. */
    @Override
    public boolean method_5753() { return true; }

    /** Takes no fall damage. */
    @Override
    public boolean method_5747(float fallDistance, float multiplier, class_1282 source) { return false; }

    @Override
    public void method_5773() {
        super.method_5773();

        if (this.method_37908().method_8608()) {
            // Calm puppets skip the head-jerk.
            if ((isDoorwayHaunt() || isPatrol() || cinematic) && !calm) {
                tickHeadTwitch();
            }
            // --- Client-side: subtle particles sell a doorway presence ---
            if (isDoorwayHaunt()) {
                // About one tick in 24 adds a particle, within ±0.15 horizontally and 1.2 to 1.8
                // above the feet.
                if (this.field_5974.method_43048(24) == 0) {
                    this.method_37908().method_8406(class_2398.field_11251,
                            method_23317() + (this.field_5974.method_43058() - 0.5) * 0.3,
                            method_23318() + 1.2 + this.field_5974.method_43058() * 0.6,
                            method_23321() + (this.field_5974.method_43058() - 0.5) * 0.3,
                            0.0, 0.01, 0.0);
                }
            }
            // Everything past this return runs only on the branch that casts the level to
            // class_3218.
            return;
        }

        class_3218 serverLevel = (class_3218) this.method_37908();
        // This is checked before the mode takeovers, so a positive cooldown also pauses doorway
        // and patrol ticks.
        if (vanishCooldown > 0) {
            vanishCooldown--;
            return;
        }

        // --- Mode takeovers ---
        if (isDoorwayHaunt()) {
            tickDoorwayHaunt(serverLevel);
            return;
        }
        if (isPatrol()) {
            tickPatrol(serverLevel);
            return;
        }

        // --- Stalker logic ---
        class_1657 nearest = serverLevel.method_18460(this, 60.0D);
        if (nearest == null || nearest.method_7325()) return;

        double dist = this.method_5739(nearest);

        // Too close: vanish.
        if (dist <= 15.0D) {
            vanish(serverLevel);
            return;
        }

        // Direct eye-contact counts toward a stare-vanish.
        class_243 look = nearest.method_5828(1.0F).method_1029();
        class_243 toEntity = this.method_19538().method_1031(0, this.method_17682() * 0.75D, 0)
                .method_1020(nearest.method_33571()).method_1029();
        double dot = look.method_1026(toEntity);
        // A dot product above 0.97 means the target lies within about 14 degrees of the look
        // direction. The target point is three quarters of the body height above the feet.
        if (dot > 0.97D && nearest.method_6057(this)) {
            stareTicks++;
            if (stareTicks >= 30) { // ~1.5s of viewing
                vanish(serverLevel);
                return;
            }
        } else {
            // Looking away drains twice as fast as staring fills, so 15 ticks of looking away
            // clears a full 30-tick count.
            stareTicks = Math.max(0, stareTicks - 2);
        }

        ambientTicks++;
        // The server-side ambient particles fire every 12th stalker tick. The doorway haunt uses
        // its own 20-tick rhythm on the same counter.
        if (ambientTicks % 12 == 0) {
            // Wrong presence: faintly out-of-place particles.
            serverLevel.method_14199(class_2398.field_11251,
                    method_23317() + (this.field_5974.method_43058() - 0.5) * 0.5,
                    method_23318() + this.field_5974.method_43058() * 2.2,
                    method_23321() + (this.field_5974.method_43058() - 0.5) * 0.5,
                    3, 0.05, 0.05, 0.05, 0.005);
            serverLevel.method_14199(class_2398.field_22247,
                    method_23317(), method_23318() + 1.2, method_23321(), 2, 0.2, 0.5, 0.2, 0.01);
        }
    }

    /**
     * PATROLLER: hold the far side of the house from the nearest player, break
     * one window after a while, then leave. Investigation is notified of the break.
     */
    private void tickPatrol(class_3218 serverLevel) {
        this.method_18799(class_243.field_1353);
        this.method_5875(true);
        // Once leaving, neither stayOpposite nor the tick count runs again, so the Unknown stays
        // where it last stood until the 50-tick countdown removes it.
        if (patrolLeave > 0) { if (--patrolLeave <= 0) vanishQuiet(serverLevel); return; }
        class_2338 h = patrolHome;
        // A home still at its initial value means startPatrol never set one. It is removed with no
        // effects, as in vanishSilent.
        if (h.equals(class_2338.field_10980)) { method_31472(); return; }
        // The ring's foot height is one above the stored home y. The panes are one above that.
        int hx = h.method_10263(), hy = h.method_10264() + 1, hz = h.method_10260(); // foot height of the ring
        patrolTicks++;
        // Stand on the opposite side of the room, sliding a little along it; after
        // ~4s shatter one pane (farthest from the player) and leave shortly after.
        stayOpposite(serverLevel, hx, hy, hz);
        // The flag is set even when no pane is found. The Unknown still leaves after 50 ticks, but
        // Investigation hears nothing.
        if (!patrolGlassBroken && patrolTicks >= 80) {
            patrolGlassBroken = true;
            patrolLeave = 50;
            class_2338 pane = farthestPane(serverLevel, hx, hy, hz);
            if (pane != null) {
                serverLevel.method_22352(pane, false);
                serverLevel.method_8396(null, pane, class_3417.field_15081,
                        class_3419.field_15251, 1.0f, 0.6f);
                Investigation.onGlassBroken(serverLevel, this, pane);
            }
        }
    }

    /** Stand 9 blocks past the ring centre on the side away from the nearest
     *  player, drifting side to side. Pure math, no pathfinding. */
    private void stayOpposite(class_3218 serverLevel, int hx, int hy, int hz) {
        // The ring spans hx..hx+10 on each axis, so +5.5 is the middle of its eleven blocks.
        double cx = hx + 5.5, cz = hz + 5.5;
        double dx = 0, dz = -1;
        class_1657 surv = serverLevel.method_18460(this, 80.0D);
        if (surv != null) { dx = cx - surv.method_23317(); dz = cz - surv.method_23321(); }
        double len = Math.hypot(dx, dz);
        // With no player within 80 blocks, or one standing within 0.2 of the centre, the direction
        // is undefined and falls back to (0, -1), the -z side.
        if (len < 0.2) { dx = 0; dz = -1; len = 1; }
        dx /= len; dz /= len;
        // The sine's period is 2π / 0.18, about 35 ticks, so the slide runs back and forth roughly
        // every 1.7 s.
        double side = Math.sin(patrolTicks * 0.18) * 3.2;
        double px = -dz, pz = dx;
        // Worked example: a player 10 blocks west of the centre gives the unit direction (1, 0)
        // and perpendicular (0, 1), so the Unknown stands at (cx + 9, cz + side), 9 blocks east of
        // the centre and up to 3.2 blocks to either side.
        double x = cx + dx * 9.0 + px * side;
        double z = cz + dz * 9.0 + pz * side;
        this.method_5814(x, hy, z);
        // atan2(-dx, dz) is the yaw facing along (dx, dz): (1, 0) gives -90 degrees, (0, 1) gives
        // 0. That is the centre-to-Unknown direction.
        this.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        this.method_5847(this.method_36454());
    }

    /** The pane farthest from the player — so the break happens where they are not. */
    private class_2338 farthestPane(class_3218 serverLevel, int hx, int hy, int hz) {
        class_2338 best = farthestPane(serverLevel, hx, hy, hz, true);
        // Intact windows are preferred. Only when none remain does a second pass rank the other
        // ring positions that pass the method_26215 test.
        return best != null ? best : farthestPane(serverLevel, hx, hy, hz, false);
    }

    private class_2338 farthestPane(class_3218 serverLevel, int hx, int hy, int hz, boolean wantGlass) {
        class_2338[] panes = panes(hx, hy, hz);
        class_1657 surv = serverLevel.method_18460(this, 80.0D);
        class_2338 best = null;
        double bestD = -1;
        for (class_2338 p : panes) {
            class_2680 st = serverLevel.method_8320(p);
            if (wantGlass ? !isWindow(st) : !st.method_26215()) continue;
            // Squared distances are enough for ranking. With no player within 80 blocks, the
            // distance is measured from the Unknown instead.
            double d = surv == null ? this.method_5649(p.method_10263() + .5, p.method_10264(), p.method_10260() + .5)
                    : surv.method_5649(p.method_10263() + .5, p.method_10264(), p.method_10260() + .5);
            // The strict > keeps the earlier array entry on ties. The bestD of -1 lets the first
            // candidate always win.
            if (d > bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** The first intact pane on the ring. */
    private class_2338 firstIntactPane(class_3218 serverLevel, int hx, int hy, int hz) {
        for (class_2338 p : panes(hx, hy, hz))
            if (isWindow(serverLevel.method_8320(p))) return p;
        return null;
    }

    /** Destroy the nearest intact pane to the Unknown near its home ring. */
    private class_2338 breakNearestPane(class_3218 serverLevel, int hx, int hy, int hz) {
        class_2338[] panes = panes(hx, hy, hz);
        class_2338 best = null;
        // A true distance, since it is square-rooted, to the block's centre. Only windows closer
        // than 3.6 blocks count.
        double bestD = 3.6; // only break panes it is right beside
        for (class_2338 p : panes) {
            double d = Math.sqrt(method_5649(p.method_10263() + .5, p.method_10264() + .5, p.method_10260() + .5));
            if (d < bestD && isWindow(serverLevel.method_8320(p))) { bestD = d; best = p; }
        }
        if (best == null) return null;
        serverLevel.method_22352(best, false);
        serverLevel.method_8396(null, best, class_3417.field_15081,
                class_3419.field_15251, 1.0f, 0.6f);
        return best;
    }

    private static boolean isWindow(class_2680 st) {
        return st.method_27852(class_2246.field_10033)
                || st.method_27852(class_2246.field_10285);
    }

    private static class_2338[] panes(int hx, int hy, int hz) {
        // Two panes per wall of the 11x11 ring, all at hy + 1 (one block above foot height). The
        // north and south walls use different x offsets (2/8 and 3/7).
        return new class_2338[]{
                new class_2338(hx + 2, hy + 1, hz), new class_2338(hx + 8, hy + 1, hz),
                new class_2338(hx + 3, hy + 1, hz + 10), new class_2338(hx + 7, hy + 1, hz + 10),
                new class_2338(hx, hy + 1, hz + 3), new class_2338(hx, hy + 1, hz + 7),
                new class_2338(hx + 10, hy + 1, hz + 3), new class_2338(hx + 10, hy + 1, hz + 7)};
    }

    /**
     * Snapshots the previous animation values so they can be interpolated.
     */
    public void beginAnimTick() {
        cinematicReachO = cinematicReach;
        walkPosO = walkPos;
        walkAmountO = walkAmount;
        bowO = bow; beckonO = beckon; pointO = point; climbO = climb;
        climbPhaseO = climbPhase; fallenO = fallen; roarO = roar; carryO = carry; aimO = aim;
    }

    /** Head jerk: interpolated yaw to overlay on the body's head. */
    public float headJerkYaw(float pt) {
        return class_3532.method_16439(pt, twitchYawO, twitchYaw);
    }

    public float headJerkPitch(float pt) {
        return class_3532.method_16439(pt, twitchPitchO, twitchPitch);
    }

    /** The head jerks to a new angle and holds it for a few ticks — never springs straight back. */
    private void tickHeadTwitch() {
        twitchYawO = twitchYaw;
        twitchPitchO = twitchPitch;
        // twitchHold starts at 0, so the first call rerolls. A hold of h keeps the new angle for h
        // ticks (2 to 6). The O values still update every tick, so interpolation eases only across
        // the jump tick.
        if (--twitchHold > 0) return;
        twitchHold = 2 + this.field_5974.method_43048(5);
        // A 1-in-4 chance of the wide span: yaw within ±24 and pitch within ±9.6 degrees,
        // otherwise ±14 and ±5.6.
        float span = this.field_5974.method_43048(4) == 0 ? 48.0f : 28.0f; // occasional huge snap
        twitchYaw = (this.field_5974.method_43057() - 0.5f) * span;
        twitchPitch = (this.field_5974.method_43057() - 0.5f) * span * 0.4f;
    }

    /**
     * Immobile doorway presence that looks at the nearest player, with an
     * optional scripted scare that watches for a while and then erases.
     */
    private void tickDoorwayHaunt(class_3218 serverLevel) {
        this.method_5942().method_6340();
        this.method_18799(class_243.field_1353);
        this.method_5875(true); // floats in the doorway

        // --- Scripted scare takes over: watch the nearest player, then erase ---
        if (scareLife >= 0) {
            class_1657 watched = serverLevel.method_18460(this, 16.0D);
            if (watched != null) {
                // The scare watches within 16 blocks; the plain haunt tracks within 32.
                this.method_5988().method_6230(watched.method_23317(), watched.method_23320(), watched.method_23321(), 80.0f, 80.0f);
            }
            scareLife--;
            // lifeTicks of n removes the Unknown after n ticks, and 0 removes it on the first
            // tick. A negative scareLife means a plain, permanent doorway haunt.
            if (scareLife <= 0) vanishQuiet(serverLevel);
            return;
        }

        class_1657 nearest = serverLevel.method_18460(this, 32.0D);
        if (nearest != null) {
            this.method_5988().method_6230(nearest.method_23317(), nearest.method_23320(), nearest.method_23321(), 60.0f, 60.0f);
        }
        ambientTicks++;
        if (ambientTicks % 20 == 0) {
            serverLevel.method_14199(class_2398.field_11251,
                    method_23317(), method_23318() + 1.4, method_23321(), 1, 0.1, 0.2, 0.1, 0.0);
        }
    }

    /** Erase with no particles or sound. */
    public void vanishSilent(class_3218 serverLevel) {
        this.method_31472();
    }

    /** Erase with only a small puff of particles and no sound. */
    public void vanishQuiet(class_3218 serverLevel) {
        serverLevel.method_14199(class_2398.field_11233,
                method_23317(), method_23318() + 1.0, method_23321(), 18, 0.25, 0.6, 0.25, 0.02);
        serverLevel.method_14199(class_2398.field_11251,
                method_23317(), method_23318() + 1.2, method_23321(), 8, 0.2, 0.4, 0.2, 0.01);
        this.method_31472();
    }

    /** Full vanish: particle burst and sounds, then erased. */
    public void vanish(class_3218 serverLevel) {
        vanishCooldown = 20;

        serverLevel.method_14199(class_2398.field_11233,
                method_23317(), method_23318() + 1.0, method_23321(), 50, 0.5, 1.0, 0.5, 0.08);
        serverLevel.method_14199(class_2398.field_11214,
                method_23317(), method_23318() + 0.5, method_23321(), 80, 0.6, 1.2, 0.6, 0.5);
        serverLevel.method_14199(class_2398.field_11237,
                method_23317(), method_23318() + 1.5, method_23321(), 15, 0.3, 0.5, 0.3, 0.01);

        serverLevel.method_43128(null, method_23317(), method_23318(), method_23321(),
                class_3417.field_14879, class_3419.field_15251, 1.2F, 0.5F);
        serverLevel.method_43128(null, method_23317(), method_23318(), method_23321(),
                class_3417.field_38060, class_3419.field_15251, 0.35F, 0.4F);

        this.method_31472();
    }

    /** Full vanish; the reason is ignored. */
    public void vanish(class_3218 serverLevel, String reason) {
        vanish(serverLevel);
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // scareLife and the patrol counters are written, so a reloaded scare keeps its remaining
        // life and a reloaded patroller keeps its count, leave countdown and window flag.
        tag.method_10556("DoorwayHaunt", isDoorwayHaunt());
        tag.method_10556("Patrol", isPatrol());
        tag.method_10569("ScareLife", scareLife);
        tag.method_10569("PatrolTicks", patrolTicks);
        tag.method_10569("PatrolLeave", patrolLeave);
        tag.method_10556("PatrolGlassBroken", patrolGlassBroken);
        tag.method_10569("PatrolX", patrolHome.method_10263());
        tag.method_10569("PatrolY", patrolHome.method_10264());
        tag.method_10569("PatrolZ", patrolHome.method_10260());
        tag.method_10569("HouseX", houseOrigin.method_10263());
        tag.method_10569("HouseY", houseOrigin.method_10264());
        tag.method_10569("HouseZ", houseOrigin.method_10260());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // If both flags were saved, both modes are restored. The tick checks the doorway haunt
        // first, so it wins.
        if (tag.method_10577("DoorwayHaunt")) {
            configureDoorwayHaunt(new class_2338(tag.method_10550("HouseX"), tag.method_10550("HouseY"), tag.method_10550("HouseZ")));
        }
        if (tag.method_10577("Patrol")) {
            startPatrol(new class_2338(tag.method_10550("PatrolX"), tag.method_10550("PatrolY"), tag.method_10550("PatrolZ")));
        }
        if (tag.method_10545("ScareLife")) {
            scareLife = tag.method_10550("ScareLife");
        }
        patrolTicks = tag.method_10550("PatrolTicks");
        patrolLeave = tag.method_10550("PatrolLeave");
        patrolGlassBroken = tag.method_10577("PatrolGlassBroken");
    }
}
