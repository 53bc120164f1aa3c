package net.valdania.world.station;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1542;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2399;
import net.minecraft.class_2401;
import net.minecraft.class_2458;
import net.minecraft.class_2510;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2738;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3715;
import net.minecraft.class_3722;
import net.minecraft.class_3749;
import net.minecraft.class_3902;
import net.minecraft.class_5556;
import net.minecraft.class_8242;
import net.minecraft.class_8922;
import net.minecraft.class_9262;
import net.minecraft.class_9290;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import net.valdania.UnknownMod;
import net.valdania.block.ValveBlock;
import net.valdania.world.StoryData;

public final class StationBuilder {
    /** The floor of the complex. Everything stands on it. */
    static final int F = 40;

    /**
     * 50 is 2 | 16 | 32: clients get the change, neighbouring blocks do not update their shapes,
     * and replaced blocks drop nothing. Because shapes are not updated, the rim rail is reshaped
     * by hand in well().
     */
    private static final int FLAGS = 50;

    /** Squared radius of the pit, and how far it sinks below the floor. */
    static final int WELL_R2 = 42;
    /**
     * With F at 40 the pit holds y 18 to 39 and its stone floor sits at y 17. A squared radius of
     * 42 reaches 6 on each axis: (6, 2) gives 40 and is inside, (6, 3) gives 45 and is outside.
     */
    static final int PIT_DEPTH = 22;

    /** Shutoff valve per wing, in the same order as the wing names and clues. */
    static final class_2338[] VALVES = {new class_2338(-37, F + 1, -17), new class_2338(32, F + 1, 18), new class_2338(0, F + 1, 41)};
    /**
     * Indices match VALVES. Each valve faces away from the wall directly behind it.
     */
    private static final class_2350[] VALVE_FACING = {class_2350.field_11034, class_2350.field_11039, class_2350.field_11043};

    /**
     * The index runs through VALVES, VALVE_FACING, WING_CLUES, LAMPS and JOURNAL alike, so all of
     * them must stay in the same order.
     */
    static final String[] WING_NAMES = {"unknown.station.wing.a", "unknown.station.wing.b", "unknown.station.wing.c"};
    /** The clue that closes each wing. */
    static final int[] WING_CLUES = {64, 128, 256};

    /** The desk lever, thrown once the pit is drained. */
    static final class_2338 LEVER = new class_2338(6, F + 1, -15);

    /** The desk lamps, one per wing. */
    private static final class_2338[] LAMPS = {
            new class_2338(3, F + 2, -16), new class_2338(4, F + 2, -16), new class_2338(5, F + 2, -16)};

    /** The wheel that opens the pressure door at the bottom of the pit. */
    static final class_2338 DOOR_WHEEL = new class_2338(0, F - 20, 6);

    /** Where the layout mark sits; see {@link #ensure}. */
    private static final class_2338 LAYOUT_MARK = new class_2338(0, F - 24, 0);

    /**
     * Bounds are inclusive and describe the open interior; the shell sits one block outside them.
     */
    private record Box(int x0, int y0, int z0, int x1, int y1, int z1, boolean wet) {
    }

    private static final Box HALL = new Box(-13, F, -15, 13, F + 8, 13, true);

    /**
     * Every room and passage of the complex. Wet ones get shallow water on
     * the floor.
     */
    private static final List<Box> PIECES = List.of(
            new Box(-4, F, -35, 4, F + 3, -27, false),      // vestibule
            new Box(-1, F + 4, -35, 1, F + 18, -33, false), // shaft to the surface
            new Box(-1, F, -26, 1, F + 2, -16, true),       // corridor from vestibule to desk hall
            HALL,

            // Wing A
            new Box(-30, F, -1, -14, F + 2, 1, true),
            new Box(-32, F, -12, -30, F + 2, 1, true),
            new Box(-37, F, -21, -28, F + 3, -13, true),

            // a side room off wing A's corridor
            new Box(-21, F, 2, -21, F + 1, 2, true),
            new Box(-24, F, 3, -18, F + 3, 8, true),

            // Wing B
            new Box(14, F, -1, 27, F + 2, 1, true),
            new Box(25, F, 2, 27, F + 2, 14, true),
            new Box(22, F, 15, 32, F + 3, 22, true),

            // a passage from wing B's corridor to a side room
            new Box(20, F, -3, 20, F + 1, -2, true),
            new Box(17, F, -10, 23, F + 3, -4, true),

            // Wing C
            new Box(-1, F, 14, 1, F + 2, 33, true),
            new Box(-5, F, 34, 5, F + 3, 41, true),

            // a corridor and room off wing C
            new Box(2, F, 23, 11, F + 2, 25, true),
            new Box(12, F, 19, 19, F + 3, 29, true));

    private StationBuilder() {
    }

    /**
     * Make sure the complex exists. A station that is already built, with its
     * valve and layout mark in place, is left alone.
     */
    static void ensure(class_3218 level) {
        StoryData data = StoryData.get(level);
        // Chunks are loaded before any block is read, so the checks below see stored blocks rather
        // than an unloaded chunk.
        loadChunks(level);
        // A set flag is not trusted alone. If wing C's valve or the layout mark is missing, the
        // whole complex is rebuilt over whatever stands there.
        if (data.isStationBuilt()
                && level.method_8320(VALVES[2]).method_27852(UnknownMod.VALVE)
                && level.method_8320(LAYOUT_MARK).method_27852(class_2246.field_22423)) {
            return;
        }
        build(level, data);
        // The mark is written only after build returns, so its presence means a full build ran. It
        // sits at y 16, one block below the pit floor at y 17, where no build step writes.
        level.method_8652(LAYOUT_MARK, class_2246.field_22423.method_9564(), FLAGS);
        data.markStationBuilt();
        // Runs after every build, sweeping the whole AREA box.
        clearLoot(level);
    }

    /** Everything the complex stands in, from the well to the far spurs. */
    static final class_238 AREA = new class_238(-48, 0, -48, 48, F + 24, 52);

    /** Clear the station's footprint of dropped items that have no owner. */
    static void clearLoot(class_3218 level) {
        for (class_1542 item : level.method_8390(class_1542.class, AREA,
                drop -> drop.method_24921() == null)) {
            item.method_31472();
        }
    }

    /** Load the chunks around the station before building. */
    private static void loadChunks(class_3218 level) {
        // Chunks -3 to 2 cover blocks -48 to 47 on x and z. The farthest shells reach x -38 and
        // 33, and z -36 and 42.
        for (int cx = -3; cx <= 2; cx++) {
            for (int cz = -3; cz <= 2; cz++) {
                level.method_8497(cx, cz);
            }
        }
    }

    /** Lay out the station, reflecting the story progress so far. */
    static void build(class_3218 level, StoryData data) {
        // The pit, the hall floor, the lever and the lamps all follow this one clue.
        boolean drained = data.hasClue(512);

        // Shells first, everything else into the finished volumes. The flooding
        // decisions below depend on where the furniture ended up.
        for (Box b : PIECES) {
            shell(level, b);
        }
        // Carving only after every shell is in place reopens the cells that one piece's shell laid
        // inside another piece. For example, the shaft's floor row at F + 3 falls inside the
        // vestibule and is removed here. The one-cell boxes by the side rooms likewise punch
        // doorways through two shells.
        for (Box b : PIECES) {
            carve(level, b);
        }

        well(level, drained);
        vestibule(level);
        hall(level, drained);
        wings(level, data);
        sideRooms(level);
        lights(level);

        // Flooding comes last because flood only wets empty floor cells over solid, dry ground.
        // Furniture placed earlier keeps its cells dry, and the pit's water keeps the floor above
        // it dry.
        for (Box b : PIECES) {
            // This compares by identity, so it depends on the HALL constant itself being an
            // element of PIECES. When the pit is drained, only the hall stays dry; the corridors
            // and wings are flooded either way.
            if (b.wet() && !(drained && b == HALL)) {
                flood(level, b);
            }
        }
    }

    // --- rooms --------------------------------------------------------------

    private static void shell(class_3218 level, Box b) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        // This walks the box grown by one on every side. Interior cells are skipped because
        // carve() clears them.
        for (int x = b.x0() - 1; x <= b.x1() + 1; x++) {
            for (int z = b.z0() - 1; z <= b.z1() + 1; z++) {
                for (int y = b.y0() - 1; y <= b.y1() + 1; y++) {
                    boolean inside = x >= b.x0() && x <= b.x1()
                            && z >= b.z0() && z <= b.z1()
                            && y >= b.y0() && y <= b.y1();

                    if (inside) {
                        continue;
                    }

                    class_2680 state;
                    // The floor and ceiling rows include their edge and corner cells. Only the
                    // side faces between them use wall().
                    if (y == b.y0() - 1) {
                        state = floor(x, z);
                    } else if (y == b.y1() + 1) {
                        state = ceiling(x, z);
                    } else {
                        state = wall(x, y, z);
                    }
                    level.method_8652(pos.method_10103(x, y, z), state, FLAGS);
                }
            }
        }
    }

    private static void carve(class_3218 level, Box b) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = b.x0(); x <= b.x1(); x++) {
            for (int z = b.z0(); z <= b.z1(); z++) {
                for (int y = b.y0(); y <= b.y1(); y++) {
                    level.method_8652(pos.method_10103(x, y, z), class_2246.field_10124.method_9564(), FLAGS);
                }
            }
        }
    }

    /** Deterministic per-position hash: the material variation is as stable as the terrain. */
    private static int hash(int x, int y, int z) {
        // The output depends only on the position, so a rebuild reproduces the same pattern.
        int h = x * 73856093 ^ y * 19349663 ^ z * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // Masking clears the sign bit, so % 100 always lands in 0..99.
        return h & 0x7fffffff;
    }

    private static class_2680 floor(int x, int z) {
        // Each caller passes its own fixed y. This gives floor, ceiling and flood patches
        // different layouts at the same x and z.
        int r = hash(x, 7, z) % 100;
        // About 6% and 4% of cells get the two accents; the rest form a checkerboard on the parity
        // of x + z.
        return r < 6 ? class_2246.field_29031.method_9564()
                : r < 10 ? class_2246.field_10065.method_9564()
                : ((x + z) & 1) == 0 ? class_2246.field_10093.method_9564() : class_2246.field_47030.method_9564();
    }

    private static class_2680 ceiling(int x, int z) {
        int r = hash(x, 91, z) % 100;
        return r < 10 ? class_2246.field_10416.method_9564()
                : r < 14 ? class_2246.field_10123.method_9564()
                : class_2246.field_10360.method_9564();
    }

    private static class_2680 wall(int x, int y, int z) {
        int h = y - F;
        int r = hash(x, y, z) % 100;
        // h is the height above the floor, so the lowest band covers F - 1 to F + 1, the middle
        // band F + 2 to F + 5, and the rest above.
        if (h <= 1) {
            // lowest band
            return r < 7 ? class_2246.field_9989.method_9564()
                    : r < 12 ? class_2246.field_10123.method_9564()
                    : class_2246.field_10526.method_9564();
        }
        if (h <= 5) {
            // middle band
            return r < 8 ? class_2246.field_10123.method_9564() : class_2246.field_10611.method_9564();
        }
        // upper wall
        return r < 20 ? class_2246.field_10416.method_9564() : class_2246.field_10056.method_9564();
    }

    // --- the well -----------------------------------------------------------

    /** True for cells inside the pit's circular footprint. */
    static boolean inPit(int x, int z) {
        return x * x + z * z <= WELL_R2;
    }

    private static void well(class_3218 level, boolean drained) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int bottom = F - PIT_DEPTH;

        for (int x = -9; x <= 9; x++) {
            for (int z = -9; z <= 9; z++) {
                int d2 = x * x + z * z;
                // The loops run -9..9 because the wall ring ends at a squared distance of 80; (9,
                // 0) gives 81 and is left untouched.
                if (d2 <= WELL_R2) {
                    // water, or empty once drained
                    for (int y = bottom; y <= F - 1; y++) {
                        level.method_8652(pos.method_10103(x, y, z),
                                drained ? class_2246.field_10124.method_9564() : class_2246.field_10382.method_9564(), FLAGS);
                    }
                    // a solid floor under the pit
                    level.method_8652(pos.method_10103(x, bottom - 1, z), class_2246.field_28892.method_9564(), FLAGS);
                } else if (d2 <= 80) {
                    // wall ring
                    for (int y = bottom - 1; y <= F - 1; y++) {
                        level.method_8652(pos.method_10103(x, y, z), wellWall(x, y, z), FLAGS);
                    }
                }
            }
        }

        // a ladder down the pit
        for (int y = bottom; y <= F - 1; y++) {
            // The ladder hangs at (0, -6), the pit's northern edge, against the wall-ring rock at
            // z -7. It is waterlogged while the pit is full.
            level.method_8652(pos.method_10103(0, y, -6),
                    class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, class_2350.field_11035)
                            .method_11657(class_2399.field_11257, !drained), FLAGS);
        }

        // a column up the middle of the pit, banded every five blocks
        for (int y = bottom; y <= F + 8; y++) {
            // Bands fall where (y - bottom) is a multiple of 5: y 18, 23, 28 and so on. The column
            // stops at F + 8, the hall's ceiling height.
            level.method_8652(pos.method_10103(0, y, 0),
                    ((y - bottom) % 5) == 0 ? class_2246.field_33408.method_9564() : class_2246.field_33407.method_9564(),
                    FLAGS);
        }

        // the hermetic pressure door and its release
        hermeticDoor(level, drained, bottom);

        // a rail around the rim
        for (int x = -9; x <= 9; x++) {
            for (int z = -9; z <= 9; z++) {
                // Rail goes on the ring of cells just outside the pit that touch it on an axis.
                // With the ladder at (0, -6), the rim cells at x -1..1 on the north side stay open
                // so the ladder can be reached.
                if (!inPit(x, z) && (inPit(x + 1, z) || inPit(x - 1, z) || inPit(x, z + 1) || inPit(x, z - 1))) {
                    if (z >= 0 || Math.abs(x) > 1) { // keep the approach to the ladder clear
                        level.method_8652(pos.method_10103(x, F, z), class_2246.field_10576.method_9564(), FLAGS);
                    }
                }
            }
        }
        // let the rail connect to its neighbours
        for (int x = -9; x <= 9; x++) {
            // This is a second pass because a rail's shape depends on neighbours that the first
            // pass may not have placed yet. postProcess-style reshaping is required here, since
            // FLAGS suppresses it on placement.
            for (int z = -9; z <= 9; z++) {
                class_2338 p = pos.method_10103(x, F, z);
                class_2680 st = level.method_8320(p);
                if (st.method_27852(class_2246.field_10576)) {
                    level.method_8652(p, class_2248.method_9510(st, level, p), FLAGS);
                }
            }
        }
    }

    /** Rock for the wall ring, banded every six blocks. */
    private static class_2680 wellWall(int x, int y, int z) {
        // y never exceeds F - 1 here, so the remainder is non-negative. The bands land at y 34, 28
        // and 22.
        if ((F - 1 - y) % 6 == 5) {
            return class_2246.field_33408.method_9564();
        }
        int r = hash(x, y, z) % 100;
        return r < 18 ? class_2246.field_29223.method_9564()
                : r < 24 ? class_2246.field_9989.method_9564()
                : class_2246.field_28896.method_9564();
    }

    /** The pressure door at the bottom of the pit, and the wheel that opens it. */
    private static void hermeticDoor(class_3218 level, boolean drained, int bottom) {
        class_2338.class_2339 pos = new class_2338.class_2339();

        // the door itself
        for (int x = -2; x <= 2; x++) {
            // At z 7 every cell has a squared distance of at least 49, so the door replaces
            // wall-ring rock rather than standing in the water.
            for (int y = bottom; y <= bottom + 4; y++) {
                class_2680 st = (x == 0 || y == bottom + 2)
                        ? class_2246.field_33408.method_9564()
                        : class_2246.field_10085.method_9564();
                level.method_8652(pos.method_10103(x, y, 7), st, FLAGS);
            }
        }

        // the striped door frame in front of it
        for (int y = bottom; y <= bottom + 5; y++) {
            // Stepping by 6 places only the two jambs, at x -3 and x 3.
            for (int x = -3; x <= 3; x += 6) {
                level.method_8652(pos.method_10103(x, y, 6), hazard(x, y), FLAGS);
            }
        }
        // At x -2..2 these lintel cells fall inside the pit, so the lintel spans the water at y
        // 23.
        for (int x = -3; x <= 3; x++) {
            level.method_8652(pos.method_10103(x, bottom + 5, 6), hazard(x, bottom + 5), FLAGS);
        }

        // the door wheel, within reach: the valve mechanic reused
        level.method_8652(DOOR_WHEEL, UnknownMod.VALVE.method_9564().method_11657(ValveBlock.field_11177, class_2350.field_11043), FLAGS);

        // the release switch beside it
        level.method_8652(pos.method_10103(3, bottom + 2, 5),
                class_2246.field_23864.method_9564()
                        .method_11657(class_2269.field_11007, class_2738.field_12471)
                        .method_11657(class_2269.field_11177, class_2350.field_11043), FLAGS);

        // The sign is at y 25, inside the pit, so it is waterlogged until drained.
        sign(level, new class_2338(0, bottom + 7, 6), class_2350.field_11043, !drained,
                class_1767.field_7947,
                tr("unknown.station.sign.door.1"),
                tr("unknown.station.sign.door.2"),
                tr("unknown.station.sign.door.3"),
                tr("unknown.station.sign.door.4"));
    }

    private static class_2680 hazard(int x, int y) {
        return ((x + y) & 1) == 0
                ? class_2246.field_10542.method_9564()
                : class_2246.field_10458.method_9564();
    }

    // --- the vestibule --------------------------------------------------------

    /** The entrance room at the foot of the shaft. */
    private static void vestibule(class_3218 level) {
        // a ladder up the shaft: the way down, or back up
        for (int y = F; y <= F + 18; y++) {
            // The ladder runs from the vestibule floor to the top of the shaft, against its north
            // wall at z -36.
            level.method_8652(new class_2338(0, y, -35),
                    class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, class_2350.field_11035), FLAGS);
        }

        sign(level, new class_2338(4, F + 1, -31), class_2350.field_11039, false, class_1767.field_7952,
                tr("unknown.station.sign.entrance.1"),
                tr("unknown.station.sign.entrance.2"),
                tr("unknown.station.sign.entrance.3"),
                tr("unknown.station.sign.entrance.4"));

        // a sign pointing on to the pump hall
        sign(level, new class_2338(2, F + 1, -27), class_2350.field_11043, false, class_1767.field_7952,
                class_2561.method_43473(), tr("unknown.station.sign.pump_hall"), class_2561.method_43470("↓"),
                class_2561.method_43473());

        // a few props on the approach
        level.method_8652(new class_2338(-4, F, -35), class_2246.field_16328.method_9564(), FLAGS);
        level.method_8652(new class_2338(-3, F, -35), class_2246.field_16328.method_9564(), FLAGS);
        level.method_8652(new class_2338(-4, F + 1, -35), class_2246.field_16328.method_9564(), FLAGS);

        // furniture by the corridor
        level.method_8652(new class_2338(-4, F, -28), class_2246.field_10020.method_9564(), FLAGS);
        level.method_8652(new class_2338(-4, F + 1, -28), class_2246.field_10332.method_9564(), FLAGS);
        level.method_8652(new class_2338(-3, F, -28),
                class_2246.field_10569.method_9564().method_11657(class_2510.field_11571, class_2350.field_11034), FLAGS);
        level.method_8652(new class_2338(4, F + 3, -34), class_2246.field_10343.method_9564(), FLAGS);
    }

    // --- the desk hall: the complex's heart ---------------------------------

    private static void hall(class_3218 level, boolean drained) {
        // three pumps
        pump(level, -12, -12);
        pump(level, 10, -12);
        pump(level, 10, 8);

        // desk and screens
        for (int x = 2; x <= 6; x++) {
            // The desk runs along the hall's north row at z -15. Its x 6 block carries the lever.
            level.method_8652(new class_2338(x, F, -15),
                    x == 6 ? class_2246.field_10542.method_9564() : class_2246.field_28892.method_9564(), FLAGS);
        }
        for (int x = 2; x <= 6; x++) {
            // z -16 is the hall's north wall row, so the screens are set into the wall.
            level.method_8652(new class_2338(x, F + 1, -16),
                    x == 6 ? class_2246.field_10458.method_9564() : class_2246.field_10085.method_9564(), FLAGS);
        }
        // the desk lever
        level.method_8652(LEVER,
                class_2246.field_10363.method_9564()
                        .method_11657(class_2401.field_11007, class_2738.field_12475)
                        .method_11657(class_2401.field_11177, class_2350.field_11035)
                        .method_11657(class_2401.field_11265, drained),
                FLAGS);

        // the desk lamps: dark until the pit is drained
        for (class_2338 lamp : LAMPS) {
            // The lamps are in the same wall row. They are set on for every wing when drained,
            // otherwise off; wings() then sets each lamp from its own clue.
            level.method_8652(lamp, class_2246.field_47079.method_9564().method_11657(class_8922.field_47082, drained), FLAGS);
        }

        sign(level, new class_2338(4, F + 3, -15), class_2350.field_11035, false, class_1767.field_7952,
                tr("unknown.station.sign.desk.1"),
                tr("unknown.station.sign.desk.2"),
                tr("unknown.station.sign.desk.3"),
                tr("unknown.station.sign.desk.4"));

        // Direction signs on the hall walls
        wingSign(level, new class_2338(-13, F + 2, 2), class_2350.field_11034, 0);
        wingSign(level, new class_2338(13, F + 2, -2), class_2350.field_11039, 1);
        wingSign(level, new class_2338(2, F + 2, 13), class_2350.field_11043, 2);
        sign(level, new class_2338(-2, F + 2, -15), class_2350.field_11035, false, class_1767.field_7952,
                class_2561.method_43473(),
                tr("unknown.station.sign.exit.1"),
                tr("unknown.station.sign.exit.2"),
                class_2561.method_43473());

        // props in one corner
        level.method_8652(new class_2338(-12, F, 12), class_2246.field_16328.method_9564(), FLAGS);
        level.method_8652(new class_2338(-11, F, 12), class_2246.field_16328.method_9564(), FLAGS);
        level.method_8652(new class_2338(-12, F + 1, 12), class_2246.field_16328.method_9564(), FLAGS);
        level.method_8652(new class_2338(-12, F, 11), class_2246.field_10593.method_9564(), FLAGS);

        // up near the ceiling
        level.method_8652(new class_2338(12, F + 7, -13), class_2246.field_10343.method_9564(), FLAGS);
        level.method_8652(new class_2338(-12, F + 7, 1), class_2246.field_10343.method_9564(), FLAGS);
    }

    private static void wingSign(class_3218 level, class_2338 pos, class_2350 facing, int wing) {
        sign(level, pos, facing, false, class_1767.field_7952,
                class_2561.method_43473(),
                class_2561.method_43469("unknown.station.sign.wing", tr(WING_NAMES[wing])),
                class_2561.method_43469("unknown.station.sign.valve", tr(WING_NAMES[wing])),
                class_2561.method_43473());
    }

    /** A pump: base, top, column, and its pipe to the centre of the hall. */
    private static void pump(class_3218 level, int x0, int z0) {
        // Each pump covers 3 by 4 blocks over two layers, with a centre stripe on the top layer.
        for (int x = x0; x <= x0 + 2; x++) {
            for (int z = z0; z <= z0 + 3; z++) {
                for (int y = F; y <= F + 1; y++) {
                    level.method_8652(new class_2338(x, y, z),
                            x == x0 + 1 && y == F + 1
                                    ? class_2246.field_33408.method_9564()
                                    : class_2246.field_33407.method_9564(), FLAGS);
                }
            }
        }
        int px = x0 + 1, pz = z0 + 1;
        // top of the pump
        level.method_8652(new class_2338(px, F + 2, pz), class_2246.field_10085.method_9564(), FLAGS);
        level.method_8652(new class_2338(px, F + 2, pz + 1), class_2246.field_10085.method_9564(), FLAGS);
        // output column
        for (int y = F + 3; y <= F + 6; y++) {
            level.method_8652(new class_2338(px, y, pz), class_2246.field_33407.method_9564(), FLAGS);
        }
        // the output line, running through the hall
        pipe(level, px, pz, px, 0);    // along z to the hall's middle line
        // The line ends at (0, F + 6, 0), replacing that block of the central column, which well()
        // placed earlier.
        pipe(level, px, 0, 0, 0);      // then along x to the centre
    }

    /** A line along floor+6, with a band every four blocks. */
    private static void pipe(class_3218 level, int x0, int z0, int x1, int z1) {
        // The endpoints should differ on one axis only. If both differ, the walk steps diagonally
        // and reaches the end only when the two distances are equal.
        int dx = Integer.signum(x1 - x0), dz = Integer.signum(z1 - z0);
        int x = x0, z = z0, step = 0;
        while (true) {
            // Bands fall on steps 2, 6, 10 and so on. A second call starting at the first one's
            // end rewrites that corner cell as a plain segment.
            level.method_8652(new class_2338(x, F + 6, z),
                    step % 4 == 2 ? class_2246.field_33408.method_9564() : class_2246.field_33407.method_9564(), FLAGS);
            if (x == x1 && z == z1) {
                break;
            }
            x += dx;
            z += dz;
            step++;
        }
    }

    // --- the wings ----------------------------------------------------------

    /** The valve, its fittings, sign and shift log for each wing. */
    private static void wings(class_3218 level, StoryData data) {
        for (int wing = 0; wing < 3; wing++) {
            class_2338 valve = VALVES[wing];
            class_2350 facing = VALVE_FACING[wing];
            class_2350 back = facing.method_10153();
            // side is the facing turned clockwise; offsets along it place the sign, the props and
            // the lectern relative to each valve.
            class_2350 side = facing.method_10170();
            boolean closed = data.hasClue(WING_CLUES[wing]);

            // a pipe along the wall behind the valve
            class_2338 wallCell = valve.method_10093(back);
            // wallCell lies in the room's back wall, one block behind the valve. The pipe runs
            // four blocks either way along it, with bands at ±3.
            for (int i = -4; i <= 4; i++) {
                class_2338 p = wallCell.method_10079(side, i);
                level.method_8652(p, Math.abs(i) == 3 ? class_2246.field_33408.method_9564()
                        : class_2246.field_33407.method_9564(), FLAGS);
            }

            // and rising above it
            for (int i = 1; i <= 3; i++) {
                level.method_8652(wallCell.method_10086(i), class_2246.field_33407.method_9564(), FLAGS);
            }

            // The valve is rebuilt in the state the clues give, so a rebuild keeps a wing that was
            // already closed closed.
            level.method_8652(valve, UnknownMod.VALVE.method_9564()
                    .method_11657(ValveBlock.field_11177, facing)
                    .method_11657(ValveBlock.WING, wing)
                    .method_11657(ValveBlock.CLOSED, closed), FLAGS);

            // The desk lamp for this wing is lit exactly when the wing is closed.
            setLamp(level, wing, closed);

            sign(level, valve.method_10079(side, 2).method_10084(), facing, false, class_1767.field_7952,
                    class_2561.method_43473(),
                    class_2561.method_43469("unknown.station.sign.valve", tr(WING_NAMES[wing])),
                    tr("unknown.station.sign.turn.1"),
                    tr("unknown.station.sign.turn.2"));

            // props beside the valve
            class_2338 corridor = valve.method_10079(side, -3).method_10079(facing, 1);
            // The valve stands at F + 1, so the props one block down sit on the floor.
            level.method_8652(corridor.method_10074(), class_2246.field_16328.method_9564(), FLAGS);
            level.method_8652(corridor.method_10074().method_10093(facing), class_2246.field_16328.method_9564(), FLAGS);
            level.method_8652(valve.method_10079(side, 3).method_10079(facing, 2).method_10074(), class_2246.field_10593.method_9564(), FLAGS);

            // the shift log on a lectern
            class_2338 paper = valve.method_10079(side, -2).method_10079(facing, 2).method_10074();
            // JOURNAL is indexed by wing; wing C's log has three pages.
            journal(level, paper, facing, JOURNAL[wing]);
        }
    }

    /** Translation keys for each wing's shift log, one per page. */
    private static final String[][] JOURNAL = {
            {"unknown.station.journal.a.1", "unknown.station.journal.a.2"},
            {"unknown.station.journal.b.1", "unknown.station.journal.b.2"},
            {"unknown.station.journal.c.1", "unknown.station.journal.c.2", "unknown.station.journal.c.3"},
    };

    /** A placed lectern with a written book on it, facing into the room. */
    private static void journal(class_3218 level, class_2338 pos, class_2350 facing, String[] pages) {
        class_1799 book = new class_1799(class_1802.field_8360);
        List<class_9262<class_2561>> content = new ArrayList<>();
        for (String page : pages) {
            content.add(class_9262.method_57137(class_2561.method_43471(page)));
        }
        book.method_57379(class_9334.field_49606,
                new class_9302(class_9262.method_57137("Shift log"), "Savelyev", 0, content, true));
        book.method_57379(class_9334.field_49631, class_2561.method_43471("unknown.station.journal.title")
                .method_27694(style -> style.method_10978(false)));
        book.method_57379(class_9334.field_49638, class_3902.field_17274);
        book.method_57379(class_9334.field_49632, new class_9290(List.of(class_2561.method_43469("book.byAuthor", class_2561.method_43471("unknown.station.journal.author"))
                .method_27694(style -> style.method_10978(false).method_10977(class_124.field_1080)))));

        // The lectern is placed already marked as holding a book, then the book is put in through
        // its block entity.
        level.method_8652(pos, class_2246.field_16330.method_9564()
                .method_11657(class_3715.field_16404, facing)
                .method_11657(class_3715.field_17366, true), FLAGS);
        // If no lectern entity is found at the position, no book is placed.
        if (level.method_8321(pos) instanceof class_3722 lectern) {
            lectern.method_17513(book);
        }
    }

    // --- side rooms -----------------------------------------------------------

    private static void sideRooms(class_3218 level) {
        // the room off wing A's corridor
        level.method_8652(new class_2338(-21, F, 6), class_2246.field_10020.method_9564(), FLAGS);
        level.method_8652(new class_2338(-21, F + 1, 6), class_2246.field_10332.method_9564(), FLAGS);
        level.method_8652(new class_2338(-22, F, 6),
                class_2246.field_10569.method_9564().method_11657(class_2510.field_11571, class_2350.field_11039), FLAGS);
        for (int x = -24; x <= -18; x += 2) {
            level.method_8652(new class_2338(x, F, 8), class_2246.field_10085.method_9564(), FLAGS);
            level.method_8652(new class_2338(x, F + 1, 8), class_2246.field_10085.method_9564(), FLAGS);
        }
        level.method_8652(new class_2338(-18, F + 3, 3), class_2246.field_10343.method_9564(), FLAGS);

        // the room north of wing B's corridor
        for (int x = 17; x <= 23; x += 2) {
            level.method_8652(new class_2338(x, F, -10), class_2246.field_27097.method_9564().method_11657(class_5556.field_27206, 3), FLAGS);
            level.method_8652(new class_2338(x, F + 1, -10), class_2246.field_47071.method_9564(), FLAGS);
        }
        // the room off wing C
        for (int x = 14; x <= 17; x++) {
            for (int z = 23; z <= 25; z++) {
                level.method_8652(new class_2338(x, F, z), class_2246.field_10085.method_9564(), FLAGS);
                level.method_8652(new class_2338(x, F + 1, z),
                        x == 14 || x == 17 ? class_2246.field_33408.method_9564() : class_2246.field_33407.method_9564(), FLAGS);
            }
        }
        level.method_8652(new class_2338(15, F + 2, 24), class_2246.field_27171.method_9564(), FLAGS);
        level.method_8652(new class_2338(16, F + 2, 24), class_2246.field_27171.method_9564(), FLAGS);
        level.method_8652(new class_2338(19, F, 28), class_2246.field_16328.method_9564(), FLAGS);
    }

    // --- lighting -----------------------------------------------------------

    private static void lights(class_3218 level) {
        // desk hall: two hanging lanterns plus two short chains
        hang(level, new class_2338(6, F + 5, -12), class_2246.field_22110, 3);
        hang(level, new class_2338(-7, F + 5, 8), class_2246.field_22110, 3);
        for (int y = F + 6; y <= F + 8; y++) {
            level.method_8652(new class_2338(-7, y, -8), class_2246.field_23985.method_9564(), FLAGS);
            level.method_8652(new class_2338(7, y, 8), class_2246.field_23985.method_9564(), FLAGS);
        }

        // vestibule and the valve rooms
        hang(level, new class_2338(0, F + 3, -30), class_2246.field_22110, 0);
        hang(level, new class_2338(-33, F + 3, -17), class_2246.field_22110, 0);
        hang(level, new class_2338(27, F + 3, 19), class_2246.field_22110, 0);
        hang(level, new class_2338(0, F + 3, 37), class_2246.field_22110, 0);

        // a light by the pressure door
        level.method_8652(new class_2338(-3, F - 19, 5),
                class_2246.field_10301.method_9564().method_11657(class_2458.field_11443, class_2350.field_11043), FLAGS);
    }

    private static void hang(class_3218 level, class_2338 pos, class_2248 lantern, int chain) {
        level.method_8652(pos, lantern.method_9564().method_11657(class_3749.field_16545, true), FLAGS);
        for (int i = 1; i <= chain; i++) {
            level.method_8652(pos.method_10086(i), class_2246.field_23985.method_9564(), FLAGS);
        }
    }

    // --- flooding: shallow water that lies on the floor ----------------------

    /** Lay shallow water on most of a room's free floor. */
    private static void flood(class_3218 level, Box b) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = b.x0(); x <= b.x1(); x++) {
            for (int z = b.z0(); z <= b.z1(); z++) {
                pos.method_10103(x, b.y0(), z);
                // Cells already filled by furniture are left as they are.
                if (!level.method_8320(pos).method_26215()) {
                    continue;
                }
                // rough patches: not everything is wet
                if (hash(x, 3, z) % 100 < 12) {
                    continue;
                }
                class_2680 below = level.method_8320(pos.method_10074());
                // This leaves cells dry over air and over fluid, such as the pit's water under the
                // hall.
                if (below.method_26215() || !below.method_26227().method_15769()) {
                    continue; // nothing solid and dry below: stays dry
                }
                level.method_8652(pos, UnknownMod.SHALLOW_WATER.method_9564(), FLAGS);
            }
        }
    }

    // --- signs and lamps --------------------------------------------------------

    private static class_2561 tr(String key) {
        return class_2561.method_43471(key);
    }

    /** A wall sign with up to four lines. */
    private static void sign(class_3218 level, class_2338 pos, class_2350 facing, boolean waterlogged, class_1767 color, class_2561... lines) {
        level.method_8652(pos, class_2246.field_10088.method_9564()
                .method_11657(class_2551.field_11726, facing)
                .method_11657(class_2741.field_12508, waterlogged), FLAGS);
        // The text is written only if a sign entity exists at the position.
        if (level.method_8321(pos) instanceof class_2625 sign) {
            class_8242 text = new class_8242().method_49862(color);
            // Lines past the fourth are ignored; fewer than four leave the remaining lines as they
            // were.
            for (int i = 0; i < lines.length && i < 4; i++) {
                text = text.method_49857(i, lines[i]);
            }
            sign.method_49840(text, true);
            sign.method_49849(true);
        }
    }

    /** Switch a wing's lamp without touching anything else at its position. */
    static void setLamp(class_3218 level, int wing, boolean on) {
        class_2680 state = level.method_8320(LAMPS[wing]);
        // The state is changed only while a lamp is still there, so a broken or replaced block is
        // not restored.
        if (state.method_27852(class_2246.field_47079)) {
            level.method_8652(LAMPS[wing], state.method_11657(class_8922.field_47082, on), FLAGS);
        }
    }

    // --- drain support ----------------------------------------------------------

    /** Throw or reset the desk lever. */
    static void setLever(class_3218 level, boolean on) {
        class_2680 state = level.method_8320(LEVER);
        // As with the lamps, the state changes only while the lever is still there.
        if (state.method_27852(class_2246.field_10363)) {
            level.method_8652(LEVER, state.method_11657(class_2401.field_11265, on), FLAGS);
        }
    }

    /** Clear one layer of the pit. Returns true if anything changed. */
    static boolean drainLayer(class_3218 level, int y) {
        boolean any = false;
        class_2338.class_2339 pos = new class_2338.class_2339();
        // The pit reaches at most 6 from the centre on either axis, so a radius of 7 covers it.
        // inPit filters out the corners.
        int r = 7;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                if (!inPit(x, z)) {
                    continue;
                }
                class_2338 p = pos.method_10103(x, y, z);
                class_2680 state = level.method_8320(p);
                // Water becomes air. Waterlogged blocks such as the ladder and the door sign are
                // dried instead of removed.
                if (state.method_27852(class_2246.field_10382)) {
                    level.method_8652(p, class_2246.field_10124.method_9564(), FLAGS);
                    any = true;
                } else if (state.method_28498(class_2741.field_12508)
                        && state.method_11654(class_2741.field_12508)) {
                    level.method_8652(p, state.method_11657(class_2741.field_12508, false), FLAGS);
                    any = true;
                }
            }
        }
        // False once a layer holds no water and nothing waterlogged, including when called again
        // on a cleared layer.
        return any;
    }

    /** Dry one ring of the desk hall's floor, from the centre outward. */
    static void drainFloorRing(class_3218 level, int ring) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        // Ring n covers squared distances n² up to (n + 1)² - 1. Ring 2 is 4..8 and ring 0 is only
        // the centre. The hall's farthest cell, (-13, -15), is at 394, so rings 0 to 19 cover the
        // whole floor.
        int lo = ring * ring, hi = (ring + 1) * (ring + 1);
        for (int x = HALL.x0(); x <= HALL.x1(); x++) {
            for (int z = HALL.z0(); z <= HALL.z1(); z++) {
                int d2 = x * x + z * z;
                if (d2 < lo || d2 >= hi) {
                    continue;
                }
                class_2338 p = pos.method_10103(x, F, z);
                // Only shallow water at floor level is removed; anything else on that cell stays.
                if (level.method_8320(p).method_27852(UnknownMod.SHALLOW_WATER)) {
                    level.method_8652(p, class_2246.field_10124.method_9564(), FLAGS);
                }
            }
        }
    }

    /** True if the position is in the space around the pressure door. */
    static boolean inHermeticZone(class_2338 pos) {
        // With F at 40 this spans y 18 to 25. That takes in the door (z 7), the frame, lintel,
        // wheel and sign (z 6), and the switch (z 5).
        return Math.abs(pos.method_10263()) <= 3 && pos.method_10260() >= 5 && pos.method_10260() <= 7 && pos.method_10264() >= F - 22 && pos.method_10264() <= F - 15;
    }
}
