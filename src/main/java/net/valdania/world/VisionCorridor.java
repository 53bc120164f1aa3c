package net.valdania.world;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2465;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6089;
import net.valdania.UnknownMod;
import net.valdania.block.BloodBlock;
import net.valdania.block.ComputerBlock;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.VisionInfoPayload;

/**
 * A sealed copy of a house's basement room near the bottom of the world, with
 * a long corridor leading away from it and a hook room off its west side.
 * Players enter it from a basement terminal and are tagged while inside.
 *
 * <p>Mobs that load inside a built corridor are discarded on the following
 * server tick; each entry and retry also purges the corridor.
 */
public final class VisionCorridor {

    // ---- geometry (relative to a per-house sandbox origin) ----
    /** Minimum number of blocks between the basement floor and the corridor base. */
    private static final int MIN_DEPTH = 12;

    /**
     * The walkable corridor covers relative z START_Z..START_Z+LEN-1, so 5..108. The slices at 109
     * and 110 form the closed far end.
     */
    public static final int LEN = 104;
    public static final int START_Z = 5;      // first corridor block south of the copied room
    /**
     * Walls at x 3 and 7 leave x 4..6 as the walkable width. That is the exact x range retry
     * accepts.
     */
    public static final int WALL_RIGHT_X = 3;
    public static final int WALL_LEFT_X = 7;
    public static final int CEILING_Y = 4;
    /** Center column of the corridor. */
    public static final int LAMP_X = 5;
    public static final int LAMP_FIRST_Z = 8;
    public static final int LAMP_STEP = 7;
    /**
     * Counted from START_Z, so pillar and beam slices fall at z 5, 11, 17 and so on.
     */
    public static final int PILLAR_STEP = 6;  // pillar cadence on the walls
    /** Main chain hook in the hook room, relative to the base. */
    public static final int HOOK_X = -3;
    public static final int HOOK_Z = 12;
    /** Further chains hung in the hook room. */
    public static final int[][] SPARE_HOOKS = {{-5, 9}, {0, 14}, {-1, 9}};
    /** Opening in the hook room's west wall. */
    public static final int DOOR_X = -8;
    public static final int DOOR_Z0 = 11;

    private static final String TAG = "unknown_vision";
    private static final String PC_TAG = "unknown_vision_pc:";

    /**
     * Keys are corridor bases packed into a long, one per house. A base already in the set is
     * never rebuilt until resetSession empties it.
     */
    private static final Set<Long> BUILT = new HashSet<>();

    /**
     * Filled by the entity-load callback and drained at the end of each server tick. It holds
     * entities only between those two points.
     */
    private static final List<class_1297> UNWANTED = new ArrayList<>();

    private VisionCorridor() {
    }

    /**
     * After this, the next prepare or enter for a house rebuilds its corridor from scratch.
     */
    public static void resetSession() {
        BUILT.clear();
        UNWANTED.clear();
    }

    /**
     * Queues every mob that loads inside a built corridor in the overworld and
     * discards the queued ones at the end of the server tick.
     */
    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Only mobs loading in the overworld are queued. The position is tested against the
            // box of every built base.
            if (entity instanceof class_1308 && level.method_27983() == class_1937.field_25179 && insideAny(entity.method_19538()))
                UNWANTED.add(entity);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (UNWANTED.isEmpty()) return;
            // Entities already removed by something else during the tick are skipped.
            for (class_1297 e : UNWANTED) if (!e.method_31481()) e.method_31472();
            UNWANTED.clear();
        });
    }

    /**
     * True when {@code player} carries the vision tag or {@code pos} lies inside
     * any built corridor.
     */
    public static boolean protects(class_1657 player, class_2338 pos) {
        // A tagged player is covered at any position. Untagged players are covered only inside a
        // built box.
        return player.method_5752().contains(TAG) || insideAny(class_243.method_24953(pos));
    }

    private static boolean insideAny(class_243 pos) {
        for (long key : BUILT) if (bounds(class_2338.method_10092(key)).method_1006(pos)) return true;
        return false;
    }

    private static class_238 bounds(class_2338 o) {
        // For a base at (0, -63, 0) the box runs x -10..12, y -64..-55 and z -2..113. That covers
        // the copied room, the whole corridor with its cap, the hook room and its door backing at
        // x -9.
        return new class_238(o.method_10263() - 10, o.method_10264() - 1, o.method_10260() - 2,
                o.method_10263() + 12, o.method_10264() + 8, o.method_10260() + START_Z + LEN + 4);
    }

    private static void purge(class_3218 level, class_2338 base) {
        for (class_1308 mob : level.method_18467(class_1308.class, bounds(base))) mob.method_31472();
    }

    /** Server entry for all vision packets. */
    public static void handle(class_3222 player, int action, class_2338 pc) {
        switch (action) {
            // Action 0 enters, 1 retries and 2 exits. Any other value does nothing.
            case 0 -> enter(player, pc);
            // For a retry, the position is read as the player's reported feet, not as a terminal.
            case 1 -> retry(player, pc);
            case 2 -> exit(player);
        }
    }

    /** Clear leftover sessions when a player logs in. */
    public static void onJoin(class_3222 player) {
        exit(player);
    }

    /**
     * Builds the corridor for the house at {@code origin} unless it was already
     * built this session or the house is too close to the bottom of the world.
     */
    public static void prepare(class_3218 level, class_2338 origin) {
        class_2338 base = baseFor(level, origin);
        if (base != null && BUILT.add(base.method_10063())) build(level, origin, base);
    }

    /** Corridor base one block above the world bottom under the house origin, or null when the basement is too shallow. */
    public static class_2338 baseFor(class_3218 level, class_2338 origin) {
        int floor = origin.method_10264() - 5;
        int vision = level.method_31607() + 1;
        // The basement floor must be at least 12 blocks above the base. With a world bottom of -64
        // the base is -63, so origin y must be at least -46. This keeps the top of the bounds box
        // (base + 7) below the real floor, so the real house is never inside it.
        if (floor - vision < MIN_DEPTH) return null;
        return new class_2338(origin.method_10263(), vision, origin.method_10260());
    }

    /**
     * Finds a basement terminal with a known house origin within 12 blocks
     * horizontally and 8 vertically of {@code player} and runs the normal entry.
     */
    public static boolean enterNear(class_3222 player) {
        class_3218 level = player.method_51469();
        class_2338 at = player.method_24515();
        // This searches a 25 x 17 x 25 box, and the first matching terminal in iteration order
        // wins. Its farthest corner is about 18.8 blocks away, so enter's 24-block check always
        // passes for a terminal found here.
        for (class_2338 p : class_2338.method_10097(at.method_10069(-12, -8, -12), at.method_10069(12, 8, 12))) {
            if (level.method_8321(p) instanceof ComputerBlockEntity be
                    && be.isBasementTerminal() && !be.getHouseOrigin().equals(class_2338.field_10980))
                return enter(player, p.method_10062());
        }
        return false;
    }

    /**
     * Builds the corridor if needed, tags the player with the terminal they came
     * from, heals them and drops them at the start of the corridor.
     */
    private static boolean enter(class_3222 player, class_2338 pc) {
        class_3218 level = player.method_51469();
        // Players more than 24 blocks from the terminal centre are refused before its block is read.
        if (player.method_5707(class_243.method_24953(pc)) > 24 * 24) return false;
        if (!(level.method_8321(pc) instanceof ComputerBlockEntity cte) || !cte.isBasementTerminal()) return false;
        class_2338 origin = cte.getHouseOrigin();
        // A house origin equal to the zero position means the terminal has none.
        if (origin.equals(class_2338.field_10980)) return false;
        class_2338 base = baseFor(level, origin);
        if (base == null) return false;
        // Building happens only once per base, but the purge runs on every entry.
        boolean newBuild = BUILT.add(base.method_10063());
        if (newBuild) build(level, origin, base);
        purge(level, base);
        // Old tags are cleared first so the player never carries two terminal tags.
        clearTags(player);
        player.method_5780(TAG);
        // The tag reads as the prefix followed by "x,y,z", which taggedPc parses back.
        player.method_5780(PC_TAG + pc.method_10263() + "," + pc.method_10264() + "," + pc.method_10260());
        // The following teleport lands at base + (5.5, 1, 6.5). That is the centre of the middle
        // walkable column, standing on the floor, one block into the corridor.
        heal(player);
        // Feet on the corridor axis, just past the copied room.
        player.method_14251(level, base.method_10263() + 5.5, base.method_10264() + 1, base.method_10260() + START_Z + 1.5, 0f, 0f);
        player.field_6017 = 0;
        ServerPlayNetworking.send(player, new VisionInfoPayload(base, pc));
        return true;
    }

    /**
     * Puts a tagged, living player back at a reported corridor floor position,
     * after purging mobs and healing. Positions off the corridor floor are ignored.
     */
    private static void retry(class_3222 player, class_2338 feet) {
        class_2338 pc = taggedPc(player);
        if (pc == null || !player.method_5805()) return;
        class_3218 level = player.method_51469();
        // Unlike enter, this does not check that the terminal is still a basement terminal. The
        // base is recomputed from its current house origin.
        if (!(level.method_8321(pc) instanceof ComputerBlockEntity cte)) return;

        class_2338 base = baseFor(level, cte.getHouseOrigin());
        if (base == null) return;
        int rx = feet.method_10263() - base.method_10263(), ry = feet.method_10264() - base.method_10264(), rz = feet.method_10260() - base.method_10260();
        // Accepts only feet at x 4..6, one above the floor, with z 5..108 relative to the base.
        // Reports in the cap slices or in the copied room are ignored.
        if (rx < 4 || rx > 6 || ry != 1 || rz < START_Z || rz >= START_Z + LEN) return;

        purge(level, base);
        heal(player);
        player.method_14251(level, feet.method_10263() + 0.5, feet.method_10264(), feet.method_10260() + 0.5, 0f, 0f);
        player.field_6017 = 0;
    }

    /** Clears the vision tags and, if the player was inside, returns them to the tagged terminal in the overworld. */
    private static void exit(class_3222 player) {
        class_2338 pc = taggedPc(player);
        // Read before clearTags, since clearing removes the tag this depends on. Tags are cleared
        // even when the player was not inside.
        boolean inside = player.method_5752().contains(TAG);
        clearTags(player);
        if (!inside || pc == null) return;
        class_3218 level = player.field_13995.method_30002();
        // Just south of the terminal, facing it.
        heal(player);
        player.method_14251(level, pc.method_10263() + 0.5, pc.method_10264(), pc.method_10260() + 1.15, 180f, 10f);
        player.field_6017 = 0;
    }

    /** Full health, a few status effects removed and fire put out. */
    private static void heal(class_3222 player) {
        player.method_6033(player.method_6063());
        player.method_6016(class_1294.field_38092);
        player.method_6016(class_1294.field_5919);
        player.method_6016(class_1294.field_5909);
        player.method_5646();
    }

    /** Terminal position encoded in the player's entry tag, or null. */
    private static class_2338 taggedPc(class_3222 player) {
        for (String t : player.method_5752()) {
            if (!t.startsWith(PC_TAG)) continue;
            // Only the first tag with the prefix counts. A malformed one yields null even if
            // another tag would parse.
            String[] xyz = t.substring(PC_TAG.length()).split(",");
            if (xyz.length != 3) return null;
            try {
                return new class_2338(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static void clearTags(class_3222 player) {
        player.method_5752().removeIf(t -> t.equals(TAG) || t.startsWith(PC_TAG));
    }

    // ------------------------------------------------------------------
    // building
    // ------------------------------------------------------------------

    private static void build(class_3218 level, class_2338 origin, class_2338 base) {
        // Load every chunk the build touches before writing blocks.
        int x = base.method_10263(), y = base.method_10264(), z = base.method_10260();
        // Covers relative x -14..10 and z -2..112, shifted to chunk coordinates.
        for (int cx = (x - 14) >> 4; cx <= (x + 10) >> 4; cx++)
            for (int cz = (z - 2) >> 4; cz <= (z + START_Z + LEN + 3) >> 4; cz++)
                level.method_8497(cx, cz);

        encase(level, base);
        copyRoom(level, origin, base);
        corridor(level, base);
        hookRoom(level, base);
        // A final purge runs after all blocks are written, and enter purges again right after.
        purge(level, base);
    }

    private static void encase(class_3218 level, class_2338 base) {
        class_238 box = bounds(base);
        class_2680 deep = class_2246.field_9987.method_9564();
        class_2338.class_2339 cur = new class_2338.class_2339();
        // Both limits give base + 7 here, so y runs from the world bottom (base - 1) to base + 7.
        int ceil = Math.min((int) box.field_1325 - 1, base.method_10264() + CEILING_Y + 3);
        for (int x = (int) box.field_1323; x < (int) box.field_1320; x++)
            for (int z = (int) box.field_1321; z < (int) box.field_1324; z++)
                for (int y = (int) box.field_1322; y <= ceil; y++)
                    level.method_8652(cur.method_10103(x, y, z), deep, 2);
    }

    private static void copyRoom(class_3218 level, class_2338 origin, class_2338 base) {
        int floor = origin.method_10264() - 5;
        class_2338.class_2339 from = new class_2338.class_2339();
        class_2338.class_2339 to = new class_2338.class_2339();
        // This copies an 11 x 5 x 6 block, 330 positions, from the basement floor up to origin y.
        for (int x = 0; x <= 10; x++) for (int z = 0; z <= 4; z++) for (int y = 0; y <= 5; y++) {
            from.method_10103(origin.method_10263() + x, floor + y, origin.method_10260() + z);
            to.method_10103(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z);
            class_2680 state = level.method_8320(from);
            class_2586 be = level.method_8321(from);
            // Block entities other than the terminal are not copied.
            if (be != null && !(state.method_26204() instanceof ComputerBlock)) state = class_2246.field_10124.method_9564();
            if (!state.method_26227().method_15769()) state = class_2246.field_10124.method_9564(); // no fluids in the copy
            // z == 4 is left out of the shell, so the copied room's south side stays open onto the
            // corridor starting at z 5.
            boolean shell = x == 0 || x == 10 || z == 0 || y == 0 || y == 5;
            // Non-opaque blocks in the outer ring are replaced so the copy stays sealed.
            if (shell && !state.method_26216(level, from)) state = y == 0 ? class_2246.field_28888.method_9564() : class_2246.field_28900.method_9564();
            level.method_8652(to, state, 2);
        }
    }

    private static void corridor(class_3218 level, class_2338 base) {
        class_2338.class_2339 cur = new class_2338.class_2339();
        class_2680 air = class_2246.field_10124.method_9564();
        class_2680 plank = class_2246.field_10075.method_9564();
        class_2680 floor = class_2246.field_9975.method_9564();
        class_2680 pillar = class_2246.field_10010.method_9564();
        class_2680 beam = class_2246.field_10244.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11048);
        class_2680 lamp = class_2246.field_10524.method_9564();
        class_2680 light = class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 6);

        int endZ = START_Z + LEN;
        // Runs z 5..110. Slices 109 and 110 are the solid cap.
        for (int z = START_Z; z <= endZ + 1; z++) {
            boolean cap = z >= endZ;        // the closed far end
            boolean post = (z - START_Z) % PILLAR_STEP == 0; // pillar and beam slice
            for (int x = 2; x <= 8; x++)
                for (int y = -1; y <= CEILING_Y + 1; y++) {
                    // Outer ring is x 2 and 8 and y -1 and 5. Inside it, walls are at x 3 and 7,
                    // the floor at y 0 and the ceiling at y 4.
                    boolean outer = x < WALL_RIGHT_X || x > WALL_LEFT_X || y < 0 || y > CEILING_Y;
                    boolean wall = x == WALL_RIGHT_X || x == WALL_LEFT_X;
                    class_2680 state;
                    if (outer) {
                        // Keep opaque blocks around the corridor, fill the rest with stone.
                        class_2680 existing = level.method_8320(cur.method_10103(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z));
                        // A null state leaves the existing opaque block in place; nothing is
                        // written.
                        state = existing.method_26216(level, cur) ? null : class_2246.field_10340.method_9564();
                    }
                    else if (cap) state = plank;
                    else if (y == 0) {
                        // For example, x 5 and z 5 give 155 + 85 = 240, and 240 & 15 = 0, so that
                        // floor block is a plank.
                        int h = (x * 31 + z * 17) & 15; // occasional plank in the floor
                        state = h == 0 ? class_2246.field_10075.method_9564() : floor;
                    }
                    else if (y == CEILING_Y) state = post ? beam : plank;
                    else if (wall) state = post ? pillar : plank;
                    else state = air;
                    if (state != null) level.method_8652(cur.method_10103(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z), state, 2);
                }
        }
        // Lamps in the ceiling along the corridor.
        for (int z = LAMP_FIRST_Z; z < endZ; z += LAMP_STEP)
            level.method_8652(cur.method_10103(base.method_10263() + LAMP_X, base.method_10264() + CEILING_Y, base.method_10260() + z), lamp, 2);
        // Light blocks just below the ceiling.
        for (int z = START_Z + 1; z < endZ; z += 4)
            level.method_8652(cur.method_10103(base.method_10263() + LAMP_X, base.method_10264() + CEILING_Y - 1, base.method_10260() + z), light, 2);

        // Closed door in the far end wall.
        class_2680 door = class_2246.field_10403.method_9564()
                .method_11657(class_2323.field_10938, class_2350.field_11043).method_11657(class_2323.field_10945, false);
        // The door sits in the first cap slice (z 109), with the second cap slice at z 110 right
        // behind it.
        level.method_8652(cur.method_10103(base.method_10263() + LAMP_X, base.method_10264() + 1, base.method_10260() + endZ),
                door.method_11657(class_2323.field_10946, class_2756.field_12607), 2);
        level.method_8652(cur.method_10103(base.method_10263() + LAMP_X, base.method_10264() + 2, base.method_10260() + endZ),
                door.method_11657(class_2323.field_10946, class_2756.field_12609), 2);
    }

    private static void hookRoom(class_3218 level, class_2338 base) {
        class_2338.class_2339 cur = new class_2338.class_2339();
        // Hook room west of the corridor.
        for (int x = -7; x <= 2; x++)
            for (int z = 7; z <= 16; z++)
                for (int y = 0; y <= 5; y++) {
                    // The x == 2 shell overwrites the corridor's outer column there, which is why
                    // this runs after corridor. The corridor wall at x 3 still separates the two
                    // rooms.
                    boolean shell = x == -7 || x == 2 || z == 7 || z == 16 || y == 0 || y == 5;
                    // Java's % can be negative for negative x. Only exact multiples of 5 give 0
                    // and select the alternate wall block.
                    class_2680 state = !shell ? class_2246.field_10124.method_9564()
                            : y == 0 ? ((x + z) & 3) == 0 ? class_2246.field_10075.method_9564() : class_2246.field_9975.method_9564()
                            : y == 5 ? class_2246.field_10075.method_9564()
                            : ((x * 7 + z * 3 + y) % 5 == 0 ? class_2246.field_10374 : class_2246.field_10075).method_9564();
                    level.method_8652(cur.method_10103(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z), state, 2);
                }

        // Opening through the west wall, backed by a plank wall one block further out.
        class_2680 plank = class_2246.field_10075.method_9564();
        // Covers z 10..13 and y 0..4. The hole is z 11..12 by y 1..3, cut through the shell at x
        // -7 and the recess at x -8, with planks at x -9 behind it.
        for (int z = DOOR_Z0 - 1; z <= DOOR_Z0 + 2; z++) for (int y = 0; y <= 4; y++) {
            boolean hole = z >= DOOR_Z0 && z <= DOOR_Z0 + 1 && y >= 1 && y <= 3;
            class_2680 st = hole ? class_2246.field_10124.method_9564() : plank;
            level.method_8652(cur.method_10103(base.method_10263() + DOOR_X + 1, base.method_10264() + y, base.method_10260() + z), st, 2);
            level.method_8652(cur.method_10103(base.method_10263() + DOOR_X, base.method_10264() + y, base.method_10260() + z), st, 2);
            level.method_8652(cur.method_10103(base.method_10263() + DOOR_X - 1, base.method_10264() + y, base.method_10260() + z), plank, 2);
        }
        level.method_8652(cur.method_10103(base.method_10263() + DOOR_X, base.method_10264() + 2, base.method_10260() + DOOR_Z0),
                class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 4),
                2);
        class_2680 chain = class_2246.field_23985.method_9564();

        // The hook chain and the spare ones.
        level.method_8652(cur.method_10103(base.method_10263() + HOOK_X, base.method_10264() + 4, base.method_10260() + HOOK_Z),
                chain, 2);
        for (int[] spare : SPARE_HOOKS)
            level.method_8652(cur.method_10103(base.method_10263() + spare[0], base.method_10264() + 4, base.method_10260() + spare[1]),
                    chain, 2);

        class_2680 light = class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, 6);
        // Lights go on a 3 x 3 grid at x -5, -2, 1 and z 9, 12, 15. This runs after the chains, so
        // where a chain already fills the ceiling row, as at (-5, 9), the light drops one block.
        for (int x = -5; x <= 1; x += 3)
            for (int z = 9; z <= 15; z += 3) {
                // One block lower where something already occupies the ceiling row.
                int y = level.method_8320(cur.method_10103(base.method_10263() + x, base.method_10264() + CEILING_Y, base.method_10260() + z)).method_26215() ? CEILING_Y : CEILING_Y - 1;
                level.method_8652(cur.method_10103(base.method_10263() + x, base.method_10264() + y, base.method_10260() + z), light, 2);
            }

        // Blood decals: x, z and variant; variant 2 faces east.
        int[][] blood = {{-3, 12, 0}, {-2, 12, 1}, {-4, 13, 1}, {-5, 9, 0},
                {0, 14, 1}, {-1, 9, 3}, {-6, 11, 2}, {-5, 11, 2}, {-4, 12, 2}, {-6, 15, 3}, {1, 8, 1}};
        for (int[] s : blood) {
            class_2680 state = UnknownMod.BLOOD.method_9564()
                    .method_11657(BloodBlock.VARIANT, s[2])
                    .method_11657(class_2383.field_11177, s[2] == 2 ? class_2350.field_11034 : class_2350.field_11043);
            level.method_8652(cur.method_10103(base.method_10263() + s[0], base.method_10264() + 1, base.method_10260() + s[1]), state, 2);
        }

        level.method_8652(cur.method_10103(base.method_10263() + 1, base.method_10264() + 1, base.method_10260() + 15), class_2246.field_16328.method_9564(), 2);
        level.method_8652(cur.method_10103(base.method_10263(), base.method_10264() + 1, base.method_10260() + 15), class_2246.field_10593.method_9564(), 2);
        level.method_8652(cur.method_10103(base.method_10263() + 1, base.method_10264() + 1, base.method_10260() + 8), class_2246.field_10166.method_9564(), 2);
        level.method_8652(cur.method_10103(base.method_10263() - 6, base.method_10264() + 1, base.method_10260() + 8), class_2246.field_10481.method_9564(), 2);
        level.method_8652(cur.method_10103(base.method_10263() - 6, base.method_10264() + 4, base.method_10260() + 15), class_2246.field_10343.method_9564(), 2);
        level.method_8652(cur.method_10103(base.method_10263() + 1, base.method_10264() + 4, base.method_10260() + 8), class_2246.field_10343.method_9564(), 2);

    }

}
