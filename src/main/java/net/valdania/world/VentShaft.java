/*
 * Builds a fixed kiosk on the surface with a vertical shaft beneath it at a given corner, and
 * tests whether a position falls inside a box around it. generate clears the 7x7 footprint through
 * SiteClearer and places a spawn point at its middle, one block above the ground found. It seeds a
 * random source from that point, then runs kiosk before shaft so the shaft's top row overwrites
 * the middle of the kiosk slab. The randomized wall and edge blocks repeat for the same position
 * only while the order of random draws stays the same.
 */
package net.valdania.world;

import net.minecraft.class_1767;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2533;
import net.minecraft.class_2551;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3218;
import net.minecraft.class_3749;
import net.minecraft.class_5819;
import net.minecraft.class_8242;

/**
 * The lab's single way down: a small kiosk on the surface over a ladder shaft.
 */
public final class VentShaft {

    /**
     * Half-width of the kiosk: loops from -3 to 3 cover 7 cells, matching SURFACE, so the two must
     * change together.
     */
    static final int RADIUS = 3;
    public static final int SURFACE = 7;
    /**
     * shaft subtracts LADDER_DEPTH plus 6 for its bottom row, while protects subtracts
     * LADDER_DEPTH plus 8, so the protected box reaches below the shaft's end block.
     */
    static final int LADDER_DEPTH = 14;

    private VentShaft() {
    }

    public static class_2338 generate(class_3218 level, class_2338 ventCenter) {

        // ventCenter is used as the low corner of the footprint; adding RADIUS moves to its
        // middle, e.g. corner x 100 gives center x 103.
        int centerX = ventCenter.method_10263() + RADIUS;
        int centerZ = ventCenter.method_10260() + RADIUS;

        int ground = SiteClearer.floorY(level, ventCenter.method_10263(), ventCenter.method_10260(), SURFACE, SURFACE);
        SiteClearer.clear(level, ventCenter.method_10263(), ground, ventCenter.method_10260(), SURFACE, SURFACE);
        // The spawn stands on the slab, because kiosk lays its slab at floor - 1, which is ground
        // itself.
        int floor = ground + 1;

        class_2338 spawn = new class_2338(centerX, floor, centerZ);
        // Seeded from the spawn coordinates, so the same spot always yields the same layout.
        class_5819 random = class_5819.method_43049(class_2338.method_10064(centerX, floor, centerZ) ^ 0x3A7E5L);

        kiosk(level, spawn, random);
        // Must run after kiosk: shaft's top row at floor - 1 replaces the central 3x3 of the slab.
        shaft(level, spawn);
        return spawn;
    }

    /*
     * The kiosk is stamped as one flat 7x7 slab with the headroom above it cleared.
     */
    private static void kiosk(class_3218 level, class_2338 spawn, class_5819 random) {
        int cx = spawn.method_10263();
        int y = spawn.method_10264();
        int cz = spawn.method_10260();

        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // 24 of the 49 cells are edge cells; the other 25 get the interior block.
                boolean edge = Math.abs(dx) == RADIUS || Math.abs(dz) == RADIUS;
                level.method_8652(new class_2338(cx + dx, y - 1, cz + dz),
                        edge ? class_2246.field_10255.method_9564() : class_2246.field_29031.method_9564(), 3);
                // Clears six layers, floor through floor + 5, so later blocks land in empty space.
                for (int height = 0; height <= 5; height++) {
                    level.method_8652(new class_2338(cx + dx, y + height, cz + dz), class_2246.field_10124.method_9564(), 3);
                }
            }
        }

        /* The inner ring: walls on all four sides with a doorway cut on the south side, and a roof on top. */
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The 16 frame cells get walls three high, while the roof line below covers all 25
                // cells at y + 3.
                boolean frame = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                if (frame) {
                    for (int height = 0; height <= 2; height++) {
                        // Each wall block takes the alternate block when a draw below 5 returns 0.
                        level.method_8652(new class_2338(cx + dx, y + height, cz + dz),
                                random.method_43048(5) == 0 ? class_2246.field_10416.method_9564()
                                        : class_2246.field_10172.method_9564(), 3);
                    }
                }
                level.method_8652(new class_2338(cx + dx, y + 3, cz + dz), class_2246.field_10360.method_9564(), 3);
            }
        }
        // Cuts a two-high opening in the frame at dz = +2, the doorway side.
        level.method_8652(new class_2338(cx, y, cz + 2), class_2246.field_10124.method_9564(), 3);
        level.method_8652(new class_2338(cx, y + 1, cz + 2), class_2246.field_10124.method_9564(), 3);

        // These overwrite the middle wall block on both x sides and the roof center.
        level.method_8652(new class_2338(cx - 2, y + 1, cz), class_2246.field_10576.method_9564(), 3);
        level.method_8652(new class_2338(cx + 2, y + 1, cz), class_2246.field_10576.method_9564(), 3);
        level.method_8652(new class_2338(cx, y + 3, cz), class_2246.field_10576.method_9564(), 3);

        level.method_8652(new class_2338(cx - 1, y + 2, cz - 1),
                class_2246.field_22110.method_9564().method_11657(class_3749.field_16545, true), 3);
        level.method_8652(new class_2338(cx + 1, y + 2, cz + 1), class_2246.field_10343.method_9564(), 3);

        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                boolean edge = Math.abs(dx) == RADIUS || Math.abs(dz) == RADIUS;
                // Edge cells at floor level get field_10576 unless the draw below 3 returns 0, so
                // about two in three do; (0, RADIUS) is skipped to keep the doorway line open.
                if (edge && (dx != 0 || dz != RADIUS) && random.method_43048(3) != 0) {
                    level.method_8652(new class_2338(cx + dx, y, cz + dz), class_2246.field_10576.method_9564(), 3);
                }
            }
        }

        // On the outer edge one cell along x from the doorway line, one block up.
        class_2338 signPos = new class_2338(cx + 1, y + 1, cz + RADIUS);
        level.method_8652(signPos, class_2246.field_10088.method_9564().method_11657(class_2551.field_11726, class_2350.field_11035), 3);
        // The text is set only when a class_2625 block entity is present at the sign position.
        if (level.method_8321(signPos) instanceof class_2625 sign) {
            sign.method_49840(new class_8242()
                    .method_49862(class_1767.field_7952)
                    .method_49857(0, class_2561.method_43471("unknown.vent.sign.1"))
                    .method_49857(1, class_2561.method_43471("unknown.vent.sign.2"))
                    .method_49857(2, class_2561.method_43471("unknown.vent.sign.3"))
                    .method_49857(3, class_2561.method_43471("unknown.vent.sign.4")), true);
            sign.method_49849(true);
        }
    }

    /*
     * A 3x3 shaft with a ladder in the middle column, an open trapdoor at the mouth and a block at the bottom.
     */
    private static void shaft(class_3218 level, class_2338 spawn) {
        int x = spawn.method_10263();
        int z = spawn.method_10260();

        int top = spawn.method_10264() - 1;
        // With the spawn at y, the rows run from y - 1 down to y - 20, 20 rows in all.
        int bottom = spawn.method_10264() - LADDER_DEPTH - 6;

        for (int y = top; y >= bottom; y--) {
            // The top row lies in the slab layer, so its ring reuses the slab's interior block and
            // its column gets field_10453.
            boolean rim = y == top;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    class_2338 pos = new class_2338(x + dx, y, z + dz);
                    boolean column = dx == 0 && dz == 0;

                    if (column) {
                        if (rim) {
                            level.method_8652(pos, class_2246.field_10453.method_9564()
                                    .method_11657(class_2533.field_11631, true)
                                    .method_11657(class_2533.field_11625, class_2760.field_12619)
                                    .method_11657(class_2533.field_11177, class_2350.field_11035), 3);
                        } else {
                            // Every column cell below the rim gets field_9983 facing field_11043.
                            level.method_8652(pos, class_2246.field_9983.method_9564()
                                    .method_11657(class_2399.field_11253, class_2350.field_11043), 3);
                        }
                    } else if (rim) {
                        level.method_8652(pos, class_2246.field_29031.method_9564(), 3);
                    } else {
                        // The salt sums the coordinates, so the pattern shifts with each row and
                        // each column.
                        level.method_8652(pos, wallBlock(x + dx + y + z + dz), 3);
                    }
                }
            }
        }

        // Closes the column one block below the last row.
        level.method_8652(new class_2338(x, bottom - 1, z), class_2246.field_10458.method_9564(), 3);
    }

    private static class_2680 wallBlock(int salt) {
        // salt & 3 stays in 0 to 3 even for negative salt: -5 & 3 = 3, which takes the default
        // arm.
        return switch (salt & 3) {
            case 0 -> class_2246.field_10416.method_9564();
            case 1 -> class_2246.field_10056.method_9564();
            case 2 -> class_2246.field_10172.method_9564();
            default -> class_2246.field_10065.method_9564();
        };
    }

    /**
     * Box test within RADIUS of vent on x and z, from LADDER_DEPTH + 8 below up to 4 above; with
     * vent at y 70 it accepts y 48 to 74. The x and z bounds treat vent as the middle of the box.
     */
    static boolean protects(class_2338 vent, class_2338 pos) {
        return Math.abs(pos.method_10263() - vent.method_10263()) <= RADIUS
                && Math.abs(pos.method_10260() - vent.method_10260()) <= RADIUS
                && pos.method_10264() <= vent.method_10264() + 4
                && pos.method_10264() >= vent.method_10264() - LADDER_DEPTH - 8;
    }
}
