/*
 * Procedurally paints a 64×64-texel skin layout at 16 pixels per texel into two 1024×1024 ARGB
 * arrays: body holds each pixel's opaque colour or 0 for a transparent pixel, and glow holds an
 * emissive copy for the head rectangle only. paint calls region once per rectangle in a fixed
 * order, so later rectangles overwrite earlier ones. region walks every pixel of its rectangle,
 * resets the shared per-pixel state and calls a Brush with the pixel centre in local texel
 * coordinates. Brushes and their helpers communicate only by writing col, gk and hole, which
 * region then stores. Noise, hashing and colour mixing all come from CrawlerSkinPainter.
 */
package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class HunterSkinPainter {

    /**
     * Output pixels per skin texel; texel coordinates are multiplied by this to reach pixel space,
     * so SIZE is 64 × 16 = 1024.
     */
    static final int S = 16;
    static final int SIZE = 64 * S;

    // Depth of the blast crater in the top of the head, per head column
    private static final int[][] BLAST = {
            {5, 6, 6, 7, 7, 7, 7, 7},
            {5, 5, 5, 7, 5, 6, 7, 7},
            {4, 6, 5, 6, 5, 7, 6, 7},
            {3, 3, 5, 4, 6, 6, 6, 7},
            {2, 4, 2, 5, 4, 4, 5, 5},
            {1, 2, 2, 3, 3, 2, 3, 4},
            {1, 2, 1, 2, 1, 2, 3, 2},
            {0, 1, 0, 0, 1, 1, 1, 2}};

    // Coat tears (u, v, width, height, offset below top)
    private static final double[][] FLAPS = {
            {34, 26, 6.4, 5.0, 0.3},
            {48, 26, 0.3, 6.0, 2.6},
            {54, 26, 0.3, 4.0, 1.9},
            {34, 34, 2.2, 5.0, 0.3},
            {40, 34, 1.8, 3.5, 0.3}};

    /**
     * Final texture, row-major with index py * SIZE + px: 0xFF000000 | col, or 0 where a brush set
     * hole.
     */
    final int[] body = new int[SIZE * SIZE];
    /**
     * Emissive layer with the same indexing; it is nonzero only in regions painted with glows
     * true, where it is col mixed up from black by the gk weight.
     */
    final int[] glow = new int[SIZE * SIZE];

    /**
     * Current pixel colour as 0xRRGGBB without alpha; region does not reset it, but every path
     * that leaves it unset also sets hole, so a stale value is never stored.
     */
    private int col;
    /**
     * Glow weight for the current pixel, reset to 0 by region; only eye raises it (lid 0.15,
     * eyeball 0.9, iris and highlight 1), and rim forces it back to 0.
     */
    private float gk;
    /**
     * Makes the current pixel fully transparent in both body and glow; reset to false before each
     * brush call.
     */
    private boolean hole;
    /**
     * Current output pixel; these double as region's loop counters so grain can hash exact pixel
     * positions.
     */
    private int px, py;

    @Environment(EnvType.CLIENT)
    private interface Brush {
        /**
         * Receives the pixel centre in texels relative to the region's top-left corner, e.g. pixel
         * 17 in a region starting at texel 1 gives x = 17.5 / 16 − 1 ≈ 0.09.
         */
        void at(double x, double y);
    }

    /**
     * The full-atlas skin pass gives every texel a colour first; later rectangles replace what
     * lies under them, e.g. the coat at (34,26)–(64,40) overwrites torso texels at x 34–44, y
     * 26–28, and the head runs last as the only glowing region.
     */
    void paint() {
        region(0, 0, 64, 64, (x, y) -> skin(x, y, 1), false);      // base skin
        region(16, 16, 44, 28, this::torso, false);
        region(16, 28, 34, 33, (x, y) -> cloth(x, y, 3), false);
        region(34, 26, 64, 40, this::coat, false);                 // long rotted coat
        region(0, 40, 8, 49, this::sleeve, false);
        region(32, 40, 41, 49, this::trousers, false);
        region(52, 0, 64, 16, this::bone, false);
        region(40, 6, 52, 18, this::flesh, false);
        region(32, 11, 40, 16, this::organ, false);
        region(32, 6, 40, 11, this::neck, false);
        region(32, 0, 52, 6, this::jaw, false);
        region(0, 0, 32, 16, this::head, true);                    // face + back of head
    }

    private void region(int u0, int v0, int u1, int v1, Brush brush, boolean glows) {
        for (py = v0 * S; py < v1 * S; py++)
            for (px = u0 * S; px < u1 * S; px++) {
                // State is reset per pixel because brushes set gk and hole only when they need
                // them.
                gk = 0f;
                hole = false;
                // The 0.5 samples the pixel centre; subtracting u0 and v0 makes brush coordinates
                // start at 0 in the region's corner.
                brush.at((px + 0.5) / S - u0, (py + 0.5) / S - v0);
                int i = py * SIZE + px;
                body[i] = hole ? 0 : 0xFF000000 | col;
                glow[i] = glows && !hole ? CrawlerSkinPainter.mix(0, col, gk) : 0;
            }
    }

    private void skin(double x, double y, int salt) {
        double n = CrawlerSkinPainter.fbm(x * 1.1, y * 1.1, salt, 5);
        // Squaring n keeps most of the range dark: n = 0.5 gives weight 0.25 × 1.4 = 0.35.
        col = CrawlerSkinPainter.mix(0x0C0A0B, 0x34302F, n * n * 1.4);      // dirt/ash-grey grime
        double rot = CrawlerSkinPainter.fbm(x * 0.5 + 3, y * 0.5, salt + 1, 3);
        // Blood-rot starts at rot 0.55 and reaches its full 0.8 weight by rot 0.95, since (0.95 −
        // 0.55) × 2.5 = 1.
        if (rot > 0.55) col = CrawlerSkinPainter.mix(col, 0x2A1626, Math.min(1, (rot - 0.55) * 2.5) * 0.8); // blood-rot
        double[] v = CrawlerSkinPainter.voronoi(x * 1.3, y * 1.3, salt + 2);
        // A small gap between the first two voronoi values marks a cell border; a gap under 0.05
        // paints a scab line, strongest (0.65) where the gap is 0.
        double edge = v[1] - v[0];
        if (edge < 0.05) col = CrawlerSkinPainter.mix(col, 0x3A0808, (1 - edge / 0.05) * 0.65); // dried scabs
        double ash = CrawlerSkinPainter.fbm(x * 2.2, y * 2.2, salt + 4, 3);
        if (ash > 0.66) col = CrawlerSkinPainter.mix(col, 0x56504C, Math.min(1, (ash - 0.66) * 3) * 0.6); // ash patches
        // Distance of the noise from 0.5 is small only near its 0.5 contour, giving thin winding
        // veins; vein 0.009 yields weight (1 − 0.5) × 0.6 = 0.3.
        double vein = Math.abs(CrawlerSkinPainter.fbm(x * 1.6, y * 1.6, salt + 3, 3) - 0.5);
        if (vein < 0.018) col = CrawlerSkinPainter.mix(col, 0x1C0E22, (1 - vein / 0.018) * 0.6);
        grain(0.15);
    }

    private void torso(double x, double y) {
        skin(x, y, 10);
        if (y >= 5 && y < 12 && x < 16) {                          // ribcage
            // r peaks once per 2π / 5.2 ≈ 1.2 texels of y, bent slightly along x; the 8th power
            // keeps only narrow bright rib crests while the squared negative half shades the gaps.
            double r = Math.sin((y - 5) * 5.2 + 0.5 * Math.sin(x * 0.9));
            col = CrawlerSkinPainter.mix(col, 0x5E5854, 0.45 * Math.pow(Math.max(0, r), 8));
            col = CrawlerSkinPainter.mix(col, 0x030202, 0.55 * Math.pow(Math.max(0, -r), 2));
            if (x > 3 && x < 8)
                col = CrawlerSkinPainter.mix(col, 0x4E4844, 0.35 * CrawlerSkinPainter.gauss(x - 5.4, 0.15)); // sternum
        }
        bite(x, y, 6.5, 2.4, 0.95);
        bite(x, y, 19, 7.5, 0.8);
        // Each scar is shifted 0.7 texel right, from (4,5.2)–(6.2,11.2) to (5.4,5.2)–(7.6,11.2).
        for (int k = 0; k < 3; k++)                                 // scars
            cut(x, y, 4 + k * 0.7, 5.2, 6.2 + k * 0.7, 11.2);
    }

    // Rotting linen/wool (coat body, sleeves, trousers share this): mould, damp, weave
    private void cloth(double x, double y, int salt) {
        double n = CrawlerSkinPainter.fbm(x * 1.4, y * 1.4, salt + 20, 4);
        col = CrawlerSkinPainter.mix(0x0E100D, 0x262A22, n);
        // The product of two fast sines makes a checker with period 2π / 42 ≈ 0.15 texel (about
        // 2.4 pixels); positive cells lighten and negative cells darken, by at most 0.18.
        double weave = Math.sin(x * 42) * Math.sin(y * 42);
        col = CrawlerSkinPainter.mix(col, weave > 0 ? 0x2E3228 : 0x080907, Math.abs(weave) * 0.18);
        double mud = CrawlerSkinPainter.fbm(x * 0.7, y * 0.7, salt + 21, 3);
        if (mud > 0.6) col = CrawlerSkinPainter.mix(col, 0x2A2014, Math.min(1, (mud - 0.6) * 3) * 0.7);   // damp
        double blood = CrawlerSkinPainter.fbm(x * 0.9 + 5, y * 0.9, salt + 22, 3);
        if (blood > 0.63) col = CrawlerSkinPainter.mix(col, 0x2E0606, Math.min(1, (blood - 0.63) * 4) * 0.85);
        grain(0.10);
    }

    // True where a moth has eaten one of the big cloth panels through
    private boolean moth(double x, double y, int salt, double amount) {
        // amount is the share of the noise range cut away: 0.22 holes the cloth where fbm exceeds
        // 0.78, and 0.30 where it exceeds 0.70.
        return CrawlerSkinPainter.fbm(x * 2.2, y * 2.2, salt + 30, 3) > 1 - amount;
    }

    private void coat(double x, double y) {
        cloth(x, y, 5);
        // FLAPS stores atlas positions, so local coordinates are shifted back by the region origin
        // (34,26).
        double u = x + 34, v = y + 26;
        if (moth(x, y, 5, 0.22)) {                                  // moth holes
            hole = true;
            return;
        }
        for (double[] f : FLAPS) {
            // Each row is a box from u0 to u0 + 2d + 2w wide and from v0 + d to v0 + d + h tall;
            // the first row spans u 34–47.4 and v 26.3–31.3.
            double u0 = f[0], v0 = f[1], w = f[2], h = f[3], d = f[4];
            double bottom = v0 + d + h;
            if (u < u0 || u >= u0 + 2 * d + 2 * w || v < v0 + d || v >= bottom)
                continue;
            // tear is how far up from the box's bottom the cloth is ripped away; it varies only
            // with u, so the edge is jagged across the flap.
            double tear = 0.3 + 1.9 * CrawlerSkinPainter.vnoise(u * 2.5, 0, 92)
                    + 0.4 * CrawlerSkinPainter.vnoise(u * 9, 0, 93);
            if (v > bottom - tear) {
                hole = true;
                return;
            }
            if (v > bottom - tear - 0.15)                           // frayed lip above the tear
                col = CrawlerSkinPainter.mix(col, 0x050504, 0.6);
        }
    }

    private void sleeve(double x, double y) {                       // ragged sleeve
        // end is the remaining sleeve length below the region top, 4 texels plus noise terms; rows
        // below it and moth-eaten pixels become holes.
        double end = 4 + 3 * CrawlerSkinPainter.vnoise(x * 2.5, 0, 61)
                + 0.6 * CrawlerSkinPainter.vnoise(x * 9, 0, 62);
        if (y < end && !moth(x, y, 6, 0.30)) {
            cloth(x, y, 6);
            // A 0.15-texel band just above the ragged end is darkened as a frayed lip.
            if (y > end - 0.15)
                col = CrawlerSkinPainter.mix(col, 0x050504, 0.6);
        } else {
            hole = true;
        }
    }

    private void trousers(double x, double y) {                     // trouser legs rotted off
        // Same scheme as sleeve with a base length of 6 texels, other seeds and smaller noise
        // weights (1.6 and 0.5 instead of 3 and 0.6).
        double end = 6 + 1.6 * CrawlerSkinPainter.vnoise(x * 2.2, 0, 71)
                + 0.5 * CrawlerSkinPainter.vnoise(x * 8, 0, 72);
        if (y < end && !moth(x, y, 7, 0.30)) {
            cloth(x, y, 7);
            if (y > end - 0.15)
                col = CrawlerSkinPainter.mix(col, 0x050504, 0.6);
        } else {
            hole = true;
        }
    }

    private void neck(double x, double y) {
        skin(x, y, 20);
        // sin(x × 9) repeats about every 0.7 texel; its raised positive half gives pale sinew
        // strands and its negative half the dark grooves between them.
        col = CrawlerSkinPainter.mix(col, 0x4A4442, 0.3 * Math.pow(Math.max(0, Math.sin(x * 9)), 4)); // sinew
        col = CrawlerSkinPainter.mix(col, 0x030202, 0.4 * Math.pow(Math.max(0, -Math.sin(x * 9)), 2));
    }

    // Bare bone: hairline cracks and stains
    private void bone(double x, double y) {
        col = CrawlerSkinPainter.mix(0x6A5E46, 0xB4A886, CrawlerSkinPainter.fbm(x * 1.4, y * 1.4, 81, 4));
        // Near the noise's 0.5 contour crack is small, giving hairline cracks fully dark at crack
        // 0 and fading out by 0.02.
        double crack = Math.abs(CrawlerSkinPainter.fbm(x * 2.0, y * 2.0, 82, 3) - 0.5);
        if (crack < 0.02)
            col = CrawlerSkinPainter.mix(col, 0x221A0E, 1 - crack / 0.02);
        double stain = CrawlerSkinPainter.fbm(x * 0.9, y * 0.9, 83, 3);
        // stain 0.63 gives brown at weight 0.15; above 0.68 the colour switches to dark red, with
        // weight already 0.3 at the switch.
        if (stain > 0.58)                                           // stains
            col = CrawlerSkinPainter.mix(col, stain > 0.68 ? 0x3A0A08 : 0x3A2A16, Math.min(1, (stain - 0.58) * 3));
        grain(0.12);
    }

    // Stringy old meat
    private void flesh(double x, double y) {
        double warp = CrawlerSkinPainter.fbm(x * 1.5, y * 0.6, 84, 3);
        // The sine runs on y with period ≈ 0.7 texel, so fibres are bands along x, bent by the
        // warp noise so they wander.
        double fibre = 0.5 + 0.5 * Math.sin(y * 9 + warp * 6);
        col = CrawlerSkinPainter.mix(0x2A0806, 0x6A1E16, fibre * 0.65 + CrawlerSkinPainter.fbm(x * 2, y * 2, 85, 3) * 0.35);
        double clot = CrawlerSkinPainter.fbm(x * 0.8, y * 0.8, 86, 3);
        // Clotting darkens below clot 0.38 and saturates at clot 0.13, where (0.38 − 0.13) × 4 =
        // 1.
        if (clot < 0.38)                                            // coagulated blood
            col = CrawlerSkinPainter.mix(col, 0x0E0202, Math.min(1, (0.38 - clot) * 4));
        grain(0.12);
    }

    // Organ tissue with dark pores
    private void organ(double x, double y) {
        col = CrawlerSkinPainter.mix(0x1A080C, 0x4A2228, CrawlerSkinPainter.fbm(x * 1.8, y * 1.8, 87, 4));
        // Hashing floor(x × 12) and floor(y × 12) gives one value per 1/12-texel cell (about 1.3
        // pixels), so pores are small square specks.
        double pore = CrawlerSkinPainter.hash((int) Math.floor(x * 12), (int) Math.floor(y * 12), 88);
        if (pore > 0.75)
            col = CrawlerSkinPainter.mix(col, 0x050102, 0.6);
        grain(0.12);
    }

    /**
     * The 20×6-texel region at (32,0): rows 0–4 are a dark red patch at x 4–10 and darkened skin
     * elsewhere; below them, x ≥ 14 is the mouth roof and the rest is skin with a gum band along
     * its top.
     */
    private void jaw(double x, double y) {
        if (y < 4) {
            if (x >= 4 && x < 10) {
                col = CrawlerSkinPainter.mix(0x1A0204, 0x4A0E12, CrawlerSkinPainter.fbm(x * 2, y * 2, 89, 3));
                grain(0.15);
            } else {
                skin(x, y, 25);
                col = CrawlerSkinPainter.mix(col, 0x050404, 0.3);
            }
            return;
        }
        if (x >= 14) {                                              // dark mouth roof
            col = CrawlerSkinPainter.mix(0x080404, 0x1E0808, CrawlerSkinPainter.vnoise(x * 6, y * 6, 90));
            return;
        }
        skin(x, y, 26);
        // lip is the gum band's height below row 4: 0.32 texel plus 0.15 times the noise's offset
        // from 0.5.
        double lip = 0.32 + 0.15 * (CrawlerSkinPainter.vnoise(x * 3, 0, 91) - 0.5);
        // Weight runs from 0 at y = 4 to 1 at the band's bottom, plus noise, going from bright to
        // dark red.
        if (y - 4 < lip)                                            // exposed gum line
            col = CrawlerSkinPainter.mix(0x5E1212, 0x200304,
                    CrawlerSkinPainter.clamp((y - 4) / lip) + 0.3 * CrawlerSkinPainter.vnoise(x * 9, y * 9, 94));
    }

    /**
     * Rows 0–7 hold the crown and chin tops and rows 8–15 the four side faces; the BLAST table
     * cuts a crater out of all of them.
     */
    private void head(double x, double y) {
        if (y < 8) {
            if (x >= 8 && x < 16) {                                 // crown top
                // Crown texel (x, y) reads BLAST[x − 8][7 − y]; e.g. x 8.5, y 7.5 reads
                // BLAST[0][0] = 5, a hole. Only zero entries survive, here BLAST[7][0], [7][2] and
                // [7][3]: crown column 15, rows 7, 5 and 4.
                if (BLAST[(int) (x - 8)][7 - (int) y] > 0) {
                    hole = true;
                    return;
                }
                skin(x, y, 30);
                hair(x, y);
            } else if (x >= 16 && x < 24) {                         // chin
                skin(x, y, 31);
                col = CrawlerSkinPainter.mix(col, 0x050404, 0.35);
            } else {
                // Top-row texels outside crown and chin are left transparent.
                hole = true;
            }
            return;
        }
        double fy = y - 8;
        int cut;                                                    // the blast crater's rim, head and sides
        // Each face reads the BLAST edge touching it: BLAST[0][..] reversed for x < 8,
        // BLAST[..][0] for the front, BLAST[7][..] for 16–24 and BLAST[..][7] reversed beyond, so
        // depths match at every seam (x 7 and 8 both read BLAST[0][0]). E.g. front x 10.5 reads
        // BLAST[2][0] = 4, removing the top 4 rows.
        if (x < 8) cut = BLAST[0][7 - (int) x];
        else if (x < 16) cut = BLAST[(int) (x - 8)][0];
        else if (x < 24) cut = BLAST[7][(int) (x - 16)];
        else cut = BLAST[7 - (int) (x - 24)][7];
        if (fy < cut) {
            hole = true;
            return;
        }
        if (x >= 8 && x < 16)
            face(x - 8, fy);
        else
            side(x, fy);
        // Only columns with a crater get the torn rim; fy − cut is the depth below the cut edge.
        if (cut > 0)
            rim(x, fy - cut);                                       // jagged edge around the opening
    }

    // Torn edge: exposed bone and burnt flesh, with blood running down
    private void rim(double x, double d) {
        // jag is the depth of raw bone or burnt flesh below the cut, 0.22 texel plus noise; gk is
        // zeroed there so this band never glows.
        double jag = 0.22 + 0.12 * CrawlerSkinPainter.vnoise(x * 7, 0, 95);
        if (d < jag) {
            col = CrawlerSkinPainter.vnoise(x * 5, d * 5, 96) > 0.45
                    ? CrawlerSkinPainter.mix(0xB8AC8E, 0x7A6E56, d / jag)   // exposed bone
                    : 0x5A0806;                                     // burnt flesh
            gk = 0;
            return;
        }
        // The next 0.35 texel blends from dark red back to the underlying colour, e.g. weight 0.5
        // halfway through.
        if (d < jag + 0.35) {
            col = CrawlerSkinPainter.mix(0x4A0606, col, (d - jag) / 0.35);
            return;
        }
        // Past that, pixels with gk above 0.5, the eyeball and iris, keep their colour so blood
        // runs never cover them.
        if (gk > 0.5f) return;                                      // leave glowing pixels untouched
        double run = CrawlerSkinPainter.vnoise(x * 4, 0, 97);
        double len = 0.6 + 2.4 * CrawlerSkinPainter.vnoise(x * 1.7, 3, 98);
        // Runs appear in columns where run exceeds 0.68 and reach len below jag, fading from
        // weight 0.75 to 0.375 at their end.
        if (run > 0.68 && d < jag + len)
            col = CrawlerSkinPainter.mix(col, 0x3A0404, 0.75 * (1 - (d - jag) / len * 0.5));
    }

    // Dark hair streaks
    private void hair(double x, double y) {
        // Scaling x by 0.8 and y by 5 stretches the noise along x, giving horizontal streaks.
        double streak = CrawlerSkinPainter.fbm(x * 0.8, y * 5, 99, 3);
        if (streak > 0.55)
            col = CrawlerSkinPainter.mix(col, 0x050403, Math.min(1, (streak - 0.55) * 3) * 0.85);
    }

    // Sides and back of the head
    private void side(double x, double y) {
        // x is the absolute head column 0–32, while x % 8 gives each 8-wide face its own vignette.
        skin(x, y, 50);
        if (y < 4) hair(x, y * 1.3);
        vignette(x % 8, y, 8, 8);
        // Sockets sit only on columns 0–8 and 16–24, without a nerve.
        if (x < 8)
            socket(x, y, 3.0, 4.3, 0.45, 0.65, false);
        else if (x >= 16 && x < 24)
            socket(x, y, 20.8, 4.3, 0.5, 0.7, false);
    }

    // Front of the head
    private void face(double x, double y) {
        skin(x, y, 40);
        // Sums soft dark bumps: cheek hollows at (1.6,6) and (6.4,6), a band along y 3.6, and one
        // near (5.6,4.6) around the eye.
        double hollow = 0.7 * CrawlerSkinPainter.gauss2(x - 1.6, y - 6, 0.8)
                + 0.7 * CrawlerSkinPainter.gauss2(x - 6.4, y - 6, 0.8)
                + 0.35 * CrawlerSkinPainter.gauss(y - 3.6, 0.3)
                + 0.5 * CrawlerSkinPainter.gauss2(x - 5.6, y - 4.6, 1.0);
        col = CrawlerSkinPainter.mix(col, 0x040303, CrawlerSkinPainter.clamp(hollow));   // cheek caves
        col = CrawlerSkinPainter.mix(col, 0x4E4844,
                0.3 * (CrawlerSkinPainter.gauss2(x - 1.3, y - 5.2, 0.35) + CrawlerSkinPainter.gauss2(x - 6.7, y - 5.2, 0.35)));
        vignette(x, y, 8, 8);

        // Features are tried in order and each returns true once it owns the pixel; rings that
        // return false (bruise, socket shadow, nostril edge) only tint and let later features
        // paint.
        if (eye(x, y, 5.6, 4.55, 0.6)) return;
        if (socket(x, y, 2.1, 4.9, 0.75, 0.85, true)) return;       // empty socket with optic nerve
        if (nose(x, y)) return;
        if (mouth(x, y)) return;
        for (double[] d : new double[][]{{1.7, 5.6, 1.1, 0.08}, {2.4, 5.7, 1.4, 0.07}, {5.4, 5.1, 0.9, 0.05}}) // old blood from the eye
            if (drip(x, y, d[0], d[1], d[2], d[3], 0x0A0404)) return;
    }

    // The remaining eye
    private boolean eye(double x, double y, double cx, double cy, double r) {
        double dx = x - cx, dy = y - cy;
        double a = Math.atan2(dy, dx);
        // d is the distance from the centre in radii, with the radius wobbling by 8% times noise
        // around the angle, so d = 1 is the ragged lid edge.
        double d = Math.sqrt(dx * dx + dy * dy)
                / (r * (1 + 0.08 * (CrawlerSkinPainter.vnoise(a * 2, 0, 41) - 0.5)));
        if (d > 1.5) return false;
        if (d >= 1.08) {                                            // bruise, crust under the eye
            // Bruise weight is 0.85 at d = 1.08 and 0 at d = 1.5.
            col = CrawlerSkinPainter.mix(col, 0x0A0404, (1.5 - d) / 0.42 * 0.85);
            return false;
        }
        if (d >= 0.95) {                                            // raw lid
            col = CrawlerSkinPainter.mix(0x4A0808, 0x160303, (d - 0.95) / 0.13);
            gk = 0.15f;
            return true;
        }
        col = CrawlerSkinPainter.mix(0xC8BE9A, 0x7A6040, Math.pow(d, 1.6) * 0.8);
        double vein = Math.abs(Math.sin(a * 11 + CrawlerSkinPainter.vnoise(a * 2.5, d * 3, 42) * 6));
        // |sin(a × 11 + noise)| is near zero along about 22 bent spokes per turn; these become
        // vessels that widen outward and are absent inside d 0.25.
        if (vein < 0.12 + 0.1 * d && d > 0.25)                      // blood vessels
            col = CrawlerSkinPainter.mix(col, 0x8A0E0E, CrawlerSkinPainter.clamp((d - 0.25) * 1.4));
        // Redness starts at d 0.7 and reaches weight 0.6 at the lid edge d 0.95.
        col = CrawlerSkinPainter.mix(col, 0x4A0808, CrawlerSkinPainter.clamp((d - 0.7) * 3) * 0.8);
        gk = 0.9f;

        // The iris centre is shifted 0.08r right and 0.05r down; with r = 0.6 the iris radius 0.4r
        // is 0.24 texel and the pupil 0.07r about 0.04 texel.
        double ix = (x - (cx + 0.08 * r)) / r, iy = (y - (cy + 0.05 * r)) / r;     // iris, drifted off-axis
        double di = Math.sqrt(ix * ix + iy * iy);
        if (di < 0.4) {
            double streak = 0.5 + 0.5 * Math.sin(Math.atan2(iy, ix) * 14);
            col = CrawlerSkinPainter.mix(CrawlerSkinPainter.mix(0xD2D6CE, 0x8E9690, streak * 0.4), 0x6A6A60,
                    CrawlerSkinPainter.clamp((di / 0.4 - 0.6) * 2.5));
            gk = 1;
            if (di < 0.07) {                                        // pupil
                col = 0;
                gk = 0;
            }
        }

        // A dot of radius √0.006 ≈ 0.077r, up and left of centre, drawn last so it covers iris and
        // pupil.
        double hx = (x - (cx - 0.35 * r)) / r, hy = (y - (cy - 0.4 * r)) / r;      // highlight
        if (hx * hx + hy * hy < 0.006) {
            col = 0xEEEAE0;
            gk = 1;
        }
        return true;
    }

    // Empty eye socket, optionally with a dangling optic nerve
    private boolean socket(double x, double y, double cx, double cy, double rx, double ry, boolean nerve) {
        // ex and ey map the ellipse to a unit circle; k divides by a noisy factor (30% slow, 12%
        // fast wobble with angle) for a ragged outline, and adding cx to the noise input makes
        // each socket differ.
        double ex = (x - cx) / rx, ey = (y - cy) / ry;
        double e = Math.sqrt(ex * ex + ey * ey);
        double ang = Math.atan2(ey, ex);
        double k = e / (1 + 0.3 * (CrawlerSkinPainter.vnoise(ang * 4 + cx, 0, 43) - 0.5)
                + 0.12 * (CrawlerSkinPainter.vnoise(ang * 13, 0, 44) - 0.5));
        // The nerve is a wavy strand 0.18 texel wide hanging below the centre; it is tested before
        // the cavity and before nose, mouth and drips, so it crosses all of them.
        if (nerve && Math.abs(x - cx - 0.1 * Math.sin(y * 4)) < 0.09 && y > cy) {  // nerve strand
            col = CrawlerSkinPainter.mix(0x5A1010, 0x2A0404, (y - cy) / ry);
            return true;
        }
        // k below 0.92 is the near-black cavity, lightening toward its edge with k³.
        if (k < 0.92) {
            col = CrawlerSkinPainter.mix(0x000000, 0x220404, Math.pow(k, 3));
            return true;
        }
        if (k < 1.22) {
            col = CrawlerSkinPainter.mix(0x4A0A0A, 0x1A0505, (k - 0.92) / 0.3);     // raw rim
            col = CrawlerSkinPainter.mix(col, 0x000000, CrawlerSkinPainter.vnoise(x * 12, y * 12, 45) * 0.5);
            return true;
        }
        // Out to k 1.7 only shading is added and false is returned; the weight 0.7 × (1.7 − k) /
        // 0.45 would be about 0.75 at k 1.22 where the rim band takes over.
        if (k < 1.7)
            col = CrawlerSkinPainter.mix(col, 0x120808, (1.7 - k) / 0.45 * 0.7);
        return false;
    }

    private boolean nose(double x, double y) {
        // The bridge highlight is applied on every call, even when false is returned.
        col = CrawlerSkinPainter.mix(col, 0x8A8270, CrawlerSkinPainter.gauss2(x - 4, y - 5.7, 0.5) * 0.25); // bridge
        double ex = (x - 4) / 0.32, ey = (y - 5.75) / 0.45;
        // e is a squared elliptical distance around the nostril at (4, 5.75), jittered by noise;
        // below 1 is the open cavity, 1–1.5 a dark ring fading out.
        double e = ex * ex + ey * ey + 0.25 * (CrawlerSkinPainter.vnoise(x * 10, y * 10, 46) - 0.5);
        if (e < 1) {
            col = CrawlerSkinPainter.mix(0x000000, 0x2A0606, e * e);
            return true;
        }
        if (e < 1.5) col = CrawlerSkinPainter.mix(col, 0x2A0808, (1.5 - e) / 0.5);
        return false;
    }

    private boolean mouth(double x, double y) {
        // k is −1 at the face's left edge x 0, 0 at its centre and 1 at x 8.
        double k = (x - 4) / 4;
        // The lip line sits at 6.65 in the centre and rises to 5.9 at the edges (6.65 − 0.75),
        // plus small noise.
        double top = 6.65 - 0.75 * k * k + 0.15 * (CrawlerSkinPainter.vnoise(x * 2.2, 0, 51) - 0.5);
        // Above the 0.12-texel lip band other features decide; from the lip band down the mouth
        // always returns true.
        if (y < top - 0.12) return false;
        if (y < top) {                                              // upper lip
            col = CrawlerSkinPainter.mix(0x5E1414, 0x2A0606, CrawlerSkinPainter.vnoise(x * 9, y * 9, 52));
            return true;
        }
        double down = y - top;
        if (down < 0.18) {                                          // gums
            col = CrawlerSkinPainter.mix(0x3A060A, 0x1A0204, CrawlerSkinPainter.vnoise(x * 7, y * 7, 53));
            return true;
        }
        if (Math.abs(k) < 0.85) {                                   // teeth, some missing
            // Teeth occupy slots 0.38 texel wide; hashes of slot i decide presence (above 0.15),
            // length 0.5 + 0.9h, lean and stain.
            int i = (int) Math.floor(x / 0.38);
            double gone = CrawlerSkinPainter.hash(i, 2, 54);
            double len = 0.5 + 0.9 * CrawlerSkinPainter.hash(i, 1, 54);
            if (gone > 0.15 && down - 0.18 < len) {
                double t = (down - 0.18) / len;
                double lean = (CrawlerSkinPainter.hash(i, 3, 54) - 0.5) * 0.7;
                // across is the offset from the slot centre in slot widths, shifted by lean as the
                // tooth descends; half shrinks from 0.38 at the gum to 0 at the tip, e.g. 0.245 at
                // t 0.5.
                double across = x / 0.38 - i - 0.5 - lean * t;
                double half = 0.38 * (1 - Math.pow(t, 1.5));
                if (Math.abs(across) < half) {
                    col = CrawlerSkinPainter.mix(0xB0A47E, 0x6A5A36, t * 0.4 + Math.abs(across) / half * 0.35);
                    if (CrawlerSkinPainter.hash(i, 6, 54) < 0.35)
                        col = CrawlerSkinPainter.mix(col, 0x2A2010, 0.6);
                    return true;
                }
            }
        }
        // Gaps and missing teeth show the mouth interior, reaching black 0.5 texel below the lip.
        col = CrawlerSkinPainter.mix(0x160204, 0x000000, CrawlerSkinPainter.clamp(down * 2));
        return true;
    }

    // Bite wound: ring of tooth marks around a dark centre
    private void bite(double x, double y, double cx, double cy, double r) {
        // Scaling dy by 1.3 squashes the circle into an ellipse 1/1.3 as tall as wide.
        double dx = x - cx, dy = (y - cy) * 1.3;
        double d = Math.sqrt(dx * dx + dy * dy);
        if (d > r * 1.5) return;
        col = CrawlerSkinPainter.mix(col, 0x2A0E1A, 0.5 * (1 - d / (r * 1.5)));
        // Marks 0–6 span angles −0.85π to −0.15π, above the centre since y grows downward, and
        // marks 7–13 span 0.15π to 0.85π, in steps of 0.7π / 6.
        for (int k = 0; k < 14; k++) {
            boolean upper = k < 7;
            double a = (upper ? -0.85 : 0.15) * Math.PI + (k % 7) / 6.0 * 0.7 * Math.PI;
            double tx = cx + Math.cos(a) * r;
            double ty = cy + Math.sin(a) * r / 1.3;
            double td = Math.hypot(x - tx, (y - ty) * 1.3);
            // A mark core returns at once; the 0.2 halo only tints, so later marks may still
            // apply.
            if (td < 0.11) {
                col = 0x120202;
                return;
            }
            if (td < 0.2) col = CrawlerSkinPainter.mix(col, 0x5A0A0A, 0.7);
        }
    }

    // Material flowing down from a wound
    private boolean drip(double x, double y, double x0, double y0, double len, double w, int ooze) {
        // The drip spans y0 to y0 + len plus 1.4w for the rounded drop at its end, whose radius is
        // w × √1.6 ≈ 1.26w.
        if (y < y0 || y > y0 + len + w * 1.4) return false;
        double t = Math.min(1, (y - y0) / len);
        double cx = x0 + 0.05 * Math.sin(y * 3 + x0 * 5);
        // The stem narrows to 55% of w by its bottom, and its colour darkens by up to half as t
        // reaches 1.
        double half = w * (1 - 0.45 * t);
        double bx = x - cx, by = y - (y0 + len);
        if ((Math.abs(bx) < half && y <= y0 + len) || (bx * bx + by * by < w * w * 1.6)) {
            col = CrawlerSkinPainter.mix(ooze, 0, t * 0.5);
            return true;
        }
        return false;
    }

    // A line torn through skin
    private void cut(double x, double y, double x0, double y0, double x1, double y1) {
        double vx = x1 - x0, vy = y1 - y0;
        // t is the pixel's projection on the segment over its squared length, 0 at the start and 1
        // at the end, so d measures distance to the nearest point on it.
        double t = CrawlerSkinPainter.clamp(((x - x0) * vx + (y - y0) * vy) / (vx * vx + vy * vy));
        double d = Math.hypot(x - (x0 + vx * t), y - (y0 + vy * t));
        // The cut narrows from 0.06 texel at its start to 0.024 at its end, with a 0.1-texel
        // reddened margin.
        double w = 0.06 * (1 - t * 0.6);
        if (d < w)
            col = CrawlerSkinPainter.mix(0x4A0808, 0x180202, d / w);
        else if (d < w + 0.1)
            col = CrawlerSkinPainter.mix(col, 0x3A1414, 0.5 * (1 - (d - w) / 0.1));
    }

    private void vignette(double x, double y, double w, double h) {             // faces fall into darkness
        // d is the distance to the nearest edge of the w×h box; darkening weight is 0.5 at the
        // edge and 0 from 1.3 texels inward.
        double d = Math.min(Math.min(x, w - x), Math.min(y, h - y));
        col = CrawlerSkinPainter.mix(col, 0x060505, CrawlerSkinPainter.clamp(1 - d / 1.3) * 0.5);
    }

    private void grain(double amount) {
        // Hashes the output pixel rather than the texel, so the speckle varies per pixel; amount
        // scales the darkening weight.
        col = CrawlerSkinPainter.mix(col, 0, CrawlerSkinPainter.hash(px, py, 99) * amount);
    }
}
