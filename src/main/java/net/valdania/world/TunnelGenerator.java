/*
 * Builds the tunnel lead on an 11×11 site. generate reads the floor height, clears the site and
 * lays a 7×7 pad with a trapdoor at its centre. It then digs a 3×3-walled shaft with a ladder down
 * to shaftFloorY and an open pit below that. The pad's random edge blocks come from a generator
 * seeded by the hatch position, so one site always gets the same layout. TunnelGuard reads
 * shaftFloorY to find the same depth, and reshapeShaft repeats only the digging step.
 */
package net.valdania.world;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

/**
 * Builds the tunnel lead: a 7x7 surface pad with a trapdoor hatch in the centre, over a ladder shaft
 * that ends in a pit.
 */
public final class TunnelGenerator {

    /**
     * Site width and depth in blocks; StoryStarter also passes it as the lead footprint.
     */
    public static final int SURFACE = 11;
    private static final int SHAFT_DEPTH = 22;
    /**
     * The ladder stops this many blocks above the shaft floor; below that the centre column is
     * open air down to the pit.
     */
    private static final int LADDER_GAP = 6;
    /** Depth of the pit below the shaft floor. */
    static final int PIT_DEPTH = 10;

    private TunnelGenerator() {
    }

    /** Where the way down starts, and the hatch block that opens it. */
    public record TunnelResult(class_2338 entrance, class_2338 hatchPos) {
    }

    public static TunnelResult generate(class_3218 level, class_2338 hint) {
        // Centre of the 11-wide site, whose offsets run 0..10.
        int ox = hint.method_10263() + 5;
        int oz = hint.method_10260() + 5;

        // Read the floor, then clear the site.
        int ground = SiteClearer.floorY(level, hint.method_10263(), hint.method_10260(),
                SURFACE, SURFACE);
        SiteClearer.clear(level, hint.method_10263(), ground, hint.method_10260(), SURFACE, SURFACE);

        class_2338 hatch = new class_2338(ox, ground + 1, oz);
        // The seed depends only on the hatch position, so rebuilding the same site repeats its
        // edge pattern.
        class_5819 random = class_5819.method_43049(class_2338.method_10064(ox, hatch.method_10264(), oz) ^ 0x55AA11L);
        buildSurfaceHatch(level, hatch, random);
        digShaft(level, hatch, shaftFloorY(level, hatch));
        // The entrance is the hatch itself.
        return new TunnelResult(hatch, hatch);
    }

    /**
     * Floor of the ladder shaft: {@link #SHAFT_DEPTH} below the hatch, but never closer than
     * {@link #PIT_DEPTH} + 2 to the bottom of the world.
     */
    public static int shaftFloorY(class_3218 level, class_2338 hatch) {
        // E.g. hatch at y 70 with the world bottom at -64 gives max(48, -52) = 48; a hatch at y
        // -50 gives max(-72, -52) = -52.
        return Math.max(hatch.method_10264() - SHAFT_DEPTH, level.method_31607() + PIT_DEPTH + 2);
    }

    private static void buildSurfaceHatch(class_3218 level, class_2338 hatch, class_5819 random) {
        int hx = hatch.method_10263();
        int hy = hatch.method_10264();
        int hz = hatch.method_10260();
        // The pad is 7×7 one block below the hatch: one block on its outer ring, another inside,
        // with two layers of air cleared above every cell but the centre.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                class_2338 floor = new class_2338(hx + x, hy - 1, hz + z);
                class_2338 air = floor.method_10084();
                boolean edge = Math.abs(x) == 3 || Math.abs(z) == 3;
                level.method_8652(floor, edge ? class_2246.field_9989.method_9564()
                        : class_2246.field_29031.method_9564(), 3);
                if (x != 0 || z != 0) {
                    level.method_8652(air, class_2246.field_10124.method_9564(), 3);
                    level.method_8652(air.method_10084(), class_2246.field_10124.method_9564(), 3);
                }
                // Random blocks along the edge of the pad.
                if (edge && random.method_43048(3) != 0) {
                    level.method_8652(air, class_2246.field_10576.method_9564(), 3);
                }
            }
        }
        // The hatch cell is air and the trapdoor sits in the pad layer beneath it, which is why
        // digShaft leaves the centre of that layer alone.
        level.method_8652(hatch, class_2246.field_10124.method_9564(), 3);
        level.method_8652(hatch.method_10074(), class_2246.field_10453.method_9564()
                .method_11657(class_2533.field_11631, true)
                .method_11657(class_2533.field_11625, class_2760.field_12619)
                .method_11657(class_2533.field_11177, class_2350.field_11035), 3);

        // These fixed blocks are set after the random edge pass, so they replace whatever it put
        // at their positions.
        level.method_8652(new class_2338(hx + 2, hy, hz - 2), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(hx - 2, hy, hz + 2), class_2246.field_10343.method_9564(), 3);
        level.method_8652(new class_2338(hx + 3, hy, hz), class_2246.field_10523.method_9564(), 3);
        level.method_8652(new class_2338(hx - 1, hy, hz - 3), class_2246.field_10481.method_9564(), 3);
        level.method_8652(new class_2338(hx + 1, hy - 1, hz + 3), class_2246.field_22090.method_9564(), 3);
        level.method_8652(new class_2338(hx + 1, hy, hz + 3), class_2246.field_22089.method_9564(), 3);
    }

    /** True if a ladder sits one block below and south of the hatch. */
    public static boolean hasOldShaft(class_3218 level, class_2338 hatch) {
        // digShaft fills this spot with the mouth-ring block, so after digShaft or reshapeShaft
        // this returns false.
        return level.method_8320(hatch.method_10069(0, -1, 1)).method_27852(class_2246.field_9983);
    }

    /** Re-digs the shaft down to the current floor, ladder and all. */
    public static void reshapeShaft(class_3218 level, class_2338 hatch) {
        digShaft(level, hatch, shaftFloorY(level, hatch));
    }

    private static void digShaft(class_3218 level, class_2338 hatch, int floorY) {
        int x = hatch.method_10263();
        int z = hatch.method_10260();
        // With floorY 48 the ladder runs from y 68 down to 54, the pit is air from 53 down to 38,
        // and y 37 is sealed.
        int ladderEnd = floorY + LADDER_GAP;
        int bottom = floorY - PIT_DEPTH;
        for (int y = hatch.method_10264() - 1; y >= bottom; y--) {
            boolean pit = y < ladderEnd;
            boolean mouth = y == hatch.method_10264() - 1; // the layer holding the trapdoor
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    class_2338 pos = new class_2338(x + dx, y, z + dz);
                    if (dx == 0 && dz == 0) {
                        if (!mouth) {
                            level.method_8652(pos, pit ? class_2246.field_10124.method_9564()
                                    : class_2246.field_9983.method_9564()
                                            .method_11657(class_2399.field_11253, class_2350.field_11043), 3);
                        }
                    } else if (mouth) {
                        level.method_8652(pos, class_2246.field_29031.method_9564(), 3);
                    } else {
                        level.method_8652(pos, pit ? class_2246.field_10458.method_9564()
                                : wallBlock(x + dx + y + z + dz), 3);
                    }
                }
            }
            // One wall block on the -x side is swapped every 5 layers below the hatch, in the
            // ladder part only; for a hatch at y 70 that is y 65, 60 and 55.
            if (!pit && (hatch.method_10264() - y) % 5 == 0) {
                level.method_8652(new class_2338(x - 1, y, z), class_2246.field_10523.method_9564(), 3);
            }
        }
        // Seals the pit floor; because shaftFloorY keeps PIT_DEPTH + 2 of clearance, this block is
        // always at least one above the world's bottom.
        level.method_8652(new class_2338(x, bottom - 1, z), class_2246.field_10458.method_9564(), 3);
    }

    private static class_2680 wallBlock(int salt) {
        // salt & 3 stays within 0..3 even for negative sums, so each layer's ring cycles through
        // four block types by coordinate.
        return switch (salt & 3) {
            case 0 -> class_2246.field_29222.method_9564();
            case 1 -> class_2246.field_28900.method_9564();
            case 2 -> class_2246.field_29031.method_9564();
            default -> class_2246.field_28888.method_9564();
        };
    }
}
