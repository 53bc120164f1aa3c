package net.valdania.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_7833;
import net.valdania.UnknownMod;
import net.valdania.network.RecordCluePayload;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The loupe's lens plus its clue logic: sight it at a hair, a print, or the
 * claw marks in the pipes and attack to record it in the dossier.
 */
@Environment(EnvType.CLIENT)
public final class LoupeClient {

    /**
     * Field of view while the loupe is raised; clue markers are projected into
     * the lens with it.
     */
    public static double zoomFov = 24.5;

    /**
     * Attack state from the previous tick; the tick handler compares against it to detect a fresh
     * press.
     */
    private static boolean attackWasDown;
    /**
     * Starting at Long.MIN_VALUE means the first lookingAt call always runs a fresh ray trace.
     */
    private static long cachedLookTick = Long.MIN_VALUE;
    private static String cachedLook;

    /** Amber used for the loupe's labels and markers. */
    private static final int AMBER = 0xFFFFB020;
    private static final double CLUE_REACH = 4.5;

    private LoupeClient() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean attack = client.field_1690.field_1886.method_1434();
            // Records only on the press edge, so holding attack through several ticks sends one
            // clue rather than one per tick.
            if (isZooming() && attack && !attackWasDown) {
                String clue = lookingAt();
                if (clue != null) {
                    ClientPlayNetworking.send(new RecordCluePayload(clue));
                }
            }
            attackWasDown = attack;

            // While zooming, nearby clues not yet recorded give off faint particles.
            if (!isZooming() || client.field_1724 == null || client.field_1687 == null) return;
            // Only runs when the low two bits of field_6012 are zero, one tick in four.
            if ((client.field_1724.field_6012 & 3) != 0) return;
            if (!DossierClient.has(2)) spray(client.field_1724, DossierClient.hair);
            if (!DossierClient.has(4)) spray(client.field_1724, DossierClient.track);
            // Claw marks only sparkle inside the pipes, every eighth tick.
            if ((client.field_1724.field_6012 & 7) == 0 && PipeAmbience.inPipes() && !DossierClient.has(8)) {
                // Scans an 11 by 5 by 11 box around the player.
                sparkleClaws(client.field_1724);
            }
        });

        HudRenderCallback.EVENT.register((graphics, tickCounter) -> {
            class_310 client = class_310.method_1551();
            if (!isZooming() || client.field_1724 == null) return;
            // The partial tick is added to the whole-tick counter so the ring spin and pulse move
            // smoothly between ticks.
            float partial = tickCounter.method_60637(true);
            graphics.method_51741(() -> drawLoupe(graphics, client, client.field_1724.field_6012 + partial));
        });
    }

    /** The lens, its clue markers and the label of the clue under the crosshair. */
    private static void drawLoupe(class_332 graphics, class_310 mc, float t) {
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        int radius = lensRadius(sw, sh);
        drawGlass(graphics, sw, sh, radius);
        markClues(graphics, mc, sw, sh, radius, t);
        String clue = lookingAt();
        if (clue == null) return;
        String key;
        // Everything other than "hair" and "claws", including the "track" that lookingAtUncached
        // returns, gets the tracks label.
        switch (clue) {
            case "hair" -> key = "unknown.loupe.record.hair";
            case "claws" -> key = "unknown.loupe.record.claws";
            default -> key = "unknown.loupe.record.tracks";
        }
        String label = class_1074.method_4662(key);
        int w = mc.field_1772.method_1727(label);
        // The label sits 6 pixels below the outer edge of the rim.
        int y = sh / 2 + radius + RIM + 6;
        graphics.method_25294((sw - w) / 2 - 4, y - 3, (sw + w) / 2 + 4, y + 11, 0xC0000000);
        graphics.method_51433(mc.field_1772, label, (sw - w) / 2, y, AMBER, true);
    }

    /**
     * The radius is 36% of the smaller screen side, never below 40. Example: 854 by 480 gives 172.
     */
    private static int lensRadius(int sw, int sh) {
        return Math.max(40, (int) (Math.min(sw, sh) * 0.36f));
    }

    private static final int RIM = 12;

    /** Height of one scanline of the lens drawing. */
    private static final int ROW = 2;

    private static void drawGlass(class_332 graphics, int sw, int sh, int r) {
        int cx = sw / 2;
        int cy = sh / 2;
        int outer = r + RIM;
        int shade = 0xA8140E08;
        // Darken everything outside the rim.
        graphics.method_25294(0, 0, sw, cy - outer, shade);
        graphics.method_25294(0, cy + outer, sw, sh, shade);
        for (int y = cy - outer; y < cy + outer; y += ROW) {
            // Sampling at y+1 measures the circle at the middle of each two-pixel row.
            int wo = halfWidth(outer, y + 1 - cy);
            graphics.method_25294(0, y, cx - wo, y + ROW, shade);
            graphics.method_25294(cx + wo, y, sw, y + ROW, shade);
        }

        // The handle goes under the rim.
        drawHandle(graphics, cx, cy, outer);

        // Rim bands, lit from the top and brighter on the left than on the right.
        float[] bands = {1.0f, 0.86f, 0.55f, 0.28f, 0.0f};
        for (int y = cy - outer; y < cy + outer; y += ROW) {
            double d = (y + 1.0) - cy;
            // light is 1 at the top of the rim and 0 at the bottom; left and right then shift it
            // by 0.18 each way.
            float light = (float) (0.5 - 0.5 * d / outer);
            for (int b = 0; b < bands.length - 1; b++) {
                // Adjacent band fractions give each band's outer and inner radius. Example: band 0
                // spans r+12 down to r+10.
                int ro = r + Math.round(RIM * bands[b]);
                int ri = r + Math.round(RIM * bands[b + 1]);
                int wo = halfWidth(ro, d);
                if (wo <= 0) continue;
                int wi = halfWidth(ri, d);
                int left = brass(b, class_3532.method_15363(light + 0.18f, 0f, 1f));
                int right = brass(b, class_3532.method_15363(light - 0.18f, 0f, 1f));
                // When a row lies beyond the band's inner circle, the whole chord is filled, split
                // at the center into its left and right tones.
                if (wi <= 0) {
                    graphics.method_25294(cx - wo, y, cx, y + ROW, left);
                    graphics.method_25294(cx, y, cx + wo, y + ROW, right);
                } else {
                    graphics.method_25294(cx - wo, y, cx - wi, y + ROW, left);
                    graphics.method_25294(cx + wi, y, cx + wo, y + ROW, right);
                }
            }
            int wg = halfWidth(r, d);
            if (wg <= 0) continue;
            // A faint warm tint over the glass, darkening towards its edge.
            graphics.method_25294(cx - wg, y, cx + wg, y + ROW, 0x0EFFE2A8);
            // The two darkening strips cover the outer 6% and the next 8% of each row's
            // half-width.
            int e1 = (int) (wg * 0.94f);
            int e2 = (int) (wg * 0.86f);
            graphics.method_25294(cx - wg, y, cx - e1, y + ROW, 0x48140C04);
            graphics.method_25294(cx + e1, y, cx + wg, y + ROW, 0x48140C04);
            graphics.method_25294(cx - e1, y, cx - e2, y + ROW, 0x1C140C04);
            graphics.method_25294(cx + e2, y, cx + e1, y + ROW, 0x1C140C04);
        }

        // Soft reflection arc in the upper left of the glass.
        for (double rr = 0.70; rr <= 0.84; rr += 0.035) {
            for (int deg = 196; deg <= 254; deg += 2) {
                double rad = Math.toRadians(deg);
                // The angle factor is zero at both ends of 196..254 degrees, so the arc fades in
                // and out rather than ending abruptly.
                double fade = Math.sin(Math.PI * (deg - 196) / 58.0)
                        * Math.sin(Math.PI * (rr - 0.68) / 0.18);
                int alpha = (int) (44.0 * fade);
                int px = cx + (int) (Math.cos(rad) * r * rr);
                int py = cy + (int) (Math.sin(rad) * r * rr);
                graphics.method_25294(px, py, px + 2, py + 2, (alpha << 24) | 0xFFF6E6);
            }
        }
        int gx = cx + (int) (Math.cos(Math.toRadians(222)) * r * 0.58);
        int gy = cy + (int) (Math.sin(Math.toRadians(222)) * r * 0.58);
        graphics.method_25294(gx - 3, gy - 1, gx + 4, gy + 2, 0x30FFFFFF);
        graphics.method_25294(gx - 1, gy - 3, gx + 2, gy + 4, 0x30FFFFFF);
        graphics.method_25294(gx - 1, gy - 1, gx + 2, gy + 2, 0x60FFFFFF);
        // a faint reflected arc along the lower right of the glass
        for (int deg = 20; deg <= 70; deg += 2) {
            double rad = Math.toRadians(deg);
            int alpha = (int) (28.0 * Math.sin(Math.PI * (deg - 20) / 50.0));
            int px = cx + (int) (Math.cos(rad) * r * 0.88);
            int py = cy + (int) (Math.sin(rad) * r * 0.88);
            graphics.method_25294(px, py, px + 2, py + 1, (alpha << 24) | 0xFFE9C8);
        }
    }

    /** half-width of the circle at distance d from its center line */
    private static int halfWidth(int radius, double d) {
        // A row at or beyond the radius has no chord; callers treat 0 as nothing to draw.
        if (Math.abs(d) >= radius) return 0;
        return (int) Math.sqrt((double) radius * radius - d * d);
    }

    /** Band fill for one rim step, shaded from its dark to its bright tone by light. */
    private static int brass(int band, float light) {
        int dark;
        int bright;
        switch (band) {
            case 0 -> { dark = 0x2A1C0A; bright = 0x6A4E22; }
            case 1 -> { dark = 0x7A5A24; bright = 0xE0B860; }
            case 2 -> { dark = 0x9C7834; bright = 0xF6DC96; }
            default -> { dark = 0x3A2A12; bright = 0x6E5428; }
        }
        // The band tones carry no alpha, so the result is forced fully opaque.
        return 0xFF000000 | lerpColor(dark, bright, light);
    }

    private static int lerpColor(int a, int b, float t) {
        int r = (int) class_3532.method_16439(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) class_3532.method_16439(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) class_3532.method_16439(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * The handle: a grip rotated 45 degrees off the lower right of the rim,
     * its shaft running past the screen edge.
     */
    private static void drawHandle(class_332 graphics, int cx, int cy, int outer) {
        class_310 mc = class_310.method_1551();
        // Width plus height exceeds the screen diagonal, so the rotated shaft always runs past the
        // screen edge.
        int reach = mc.method_22683().method_4486() + mc.method_22683().method_4502();
        int w = Math.max(7, RIM);
        // This push must pair with the pop at the end, or the rotation leaks into later HUD
        // drawing.
        graphics.method_51448().method_22903();
        // 0.7071 is cos 45 degrees, placing the grip on the rim's lower-right diagonal. The -3
        // tucks its collar under the rim.
        graphics.method_51448().method_46416(cx + outer * 0.7071f - 3, cy + outer * 0.7071f - 3, 0.0f);
        graphics.method_51448().method_22907(class_7833.field_40718.rotationDegrees(45.0f));

        // Collar against the rim
        graphics.method_25294(0, -w + 1, 6, w - 1, 0xFF7A5A24);

        // Body: highlight along the top, shade along the bottom
        graphics.method_25294(6, -w, 18, w, 0xFFB08A3C);
        graphics.method_25294(6, -w, 18, -w + 2, 0xFFEACB7E);  // key light on the top edge
        graphics.method_25294(6, w - 2, 18, w, 0xFF5E4418);

        // Grip rings
        graphics.method_25294(10, -w, 11, w, 0xFF6A4E22);
        graphics.method_25294(14, -w, 15, w, 0xFF6A4E22);

        // The shaft, running off screen
        graphics.method_25294(18, -w - 1, reach, w + 1, 0xFF3E2414);
        graphics.method_25294(18, -w - 1, reach, -w + 2, 0xFF6E4428);
        graphics.method_25294(18, -w + 2, reach, -w + 3, 0xFF8A5A36);  // highlight line
        graphics.method_25294(18, w - 2, reach, w + 1, 0xFF22130A);
        for (int x = 26; x < reach; x += 23) {
            // w is at least 7, so the modulus 2*w-6 is at least 8. With w = 12 the grain lines
            // fall between -8 and 9, inside the shaft.
            int grain = (x * 7) % (2 * w - 6) - w + 4;
            graphics.method_25294(x, grain, x + 14, grain + 1, 0xFF331D0F);
        }
        graphics.method_51448().method_22909();
    }

    /**
     * Draws a ring around every unrecorded clue visible inside the lens, with
     * its name beside it.
     */
    private static void markClues(class_332 graphics, class_310 mc, int sw, int sh, int r, float partialTick) {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (!DossierClient.has(2)) {
            mark(graphics, mc, sw, sh, r, partialTick, DossierClient.hair, 0.5,
                    class_1074.method_4662("unknown.loupe.mark.hair"));
        }
        if (!DossierClient.has(4)) {
            mark(graphics, mc, sw, sh, r, partialTick, DossierClient.track, 0.05,
                    class_1074.method_4662("unknown.loupe.mark.tracks"));
        }
        if (PipeAmbience.inPipes() && !DossierClient.has(8)) {
            // shown counts only markers actually drawn, so hidden or off-lens claws do not use up
            // the four slots.
            int shown = 0;
            for (class_2338 pos : clawsNearby(mc)) {
                // At most four claw markers; only the first one is named
                if (shown < 4 && mark(graphics, mc, sw, sh, r, partialTick, pos, 0.5,
                        shown == 0 ? class_1074.method_4662("unknown.loupe.mark.claws") : null)) {
                    shown++;
                }
            }
        }
    }

    /** Claw marks around the player, rescanned at most every ten ticks. */
    private static List<class_2338> clawCache = List.of();
    private static long clawScanTick = Long.MIN_VALUE;

    private static List<class_2338> clawsNearby(class_310 mc) {
        long tick = mc.field_1687.method_8510();
        // Reuses the scan for ten world ticks. A tick earlier than the last scan falls outside the
        // window and forces a rescan.
        if (tick >= clawScanTick && tick < clawScanTick + 10) return clawCache;
        clawScanTick = tick;
        clawCache = new ArrayList<>();
        class_2338 center = mc.field_1724.method_24515();
        // The box is 17 by 7 by 17, or 2023 block reads, which is why the result is cached.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-8, -2, -8), center.method_10069(8, 4, 8))) {
            if (mc.field_1687.method_8320(pos).method_27852(UnknownMod.CLAW_MARKS)) {
                clawCache.add(pos.method_10062());
            }
        }
        return clawCache;
    }

    private static boolean mark(class_332 graphics, class_310 mc, int sw, int sh, int r,
                             float partialTick, class_2338 clue, double height, String name) {
        if (clue == null || clue.equals(class_2338.field_10980)) return false;
        class_4184 camera = mc.field_1773.method_19418();
        class_243 spot = new class_243(clue.method_10263() + 0.5, clue.method_10264() + height,
                clue.method_10260() + 0.5);
        class_243 rel = spot.method_1020(camera.method_19326());
        // Clues more than 9 blocks from the camera are skipped; the bound is written as 9 squared.
        if (rel.method_1027() > 9.0 * 9.0) return false;

        // the lens shows only what you could see anyway
        class_3965 sight = mc.field_1687.method_17742(new class_3959(camera.method_19326(), spot,
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, mc.field_1724));
        // Another block only hides the clue when its hit point is more than 0.6 from the spot, so
        // faces touching the clue do not hide it.
        if (sight.method_17783() == class_239.class_240.field_1332
                && !sight.method_17777().equals(clue)
                && sight.method_17784().method_1025(spot) > 0.6) {
            return false;
        }

        // project through the camera's own rotation: no projection matrix in scope needed
        Vector3f v = new Vector3f((float) rel.field_1352, (float) rel.field_1351, (float) rel.field_1350);
        new Quaternionf(camera.method_23767()).conjugate().transform(v);
        // In camera space the view runs along negative z, so anything with z above -0.2 is behind
        // the camera or nearly at it.
        if (v.z > -0.2f) return false; // behind, or too close to draw honestly

        // Example: at zoomFov 24.5, tanV is tan(12.25 degrees), about 0.217; on an 854 by 480
        // screen tanH is about 0.386.
        double tanV = Math.tan(Math.toRadians(zoomFov) / 2.0);
        double tanH = tanV * sw / sh;
        // A point at the edge of the horizontal field lands on the screen edge; the y axis is
        // flipped because screen y grows downward.
        int x = sw / 2 + (int) (v.x / -v.z / tanH * (sw / 2.0));
        int y = sh / 2 - (int) (v.y / -v.z / tanV * (sh / 2.0));
        // Markers must sit at least 6 pixels inside the glass edge, or they are dropped.
        if ((x - sw / 2) * (x - sw / 2) + (y - sh / 2) * (y - sh / 2) > (r - 6) * (r - 6)) return false;

        // amber, pulsing in size and alpha
        int amber = AMBER & 0xFFFFFF;
        // pulse stays in 0..1, so the ring radius runs 11..14 and alpha 0x90..0xFF.
        float pulse = 0.5f + 0.5f * class_3532.method_15374(partialTick * 0.25f);
        int ring = 11 + (int) (pulse * 3);
        int alpha = (int) (0x90 + 0x6F * pulse) << 24;

        // a spinning dashed ring around the spot
        float spin = partialTick * 3;
        for (int deg = 0; deg < 360; deg += 8) {
            // Every third 8-degree step is left out, giving 30 dots and 15 gaps around the ring.
            if ((deg / 8) % 3 == 2) continue;
            double rad = Math.toRadians(deg + spin);
            int px = x + (int) Math.round(Math.cos(rad) * ring);
            int py = y + (int) Math.round(Math.sin(rad) * ring);
            graphics.method_25294(px, py, px + 2, py + 2, amber | alpha);
        }
        if (name != null) {
            graphics.method_51433(mc.field_1772, name, x + ring + 4, y - ring, amber | alpha, true);
        }
        return true;
    }

    /** The read reruns only on world advance; render frames reuse it. */
    private static String lookingAt() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return null;
        long tick = mc.field_1687.method_8510();
        // Render frames between world ticks reuse one result, so the HUD label and a click in the
        // same tick agree on the clue.
        if (tick != cachedLookTick) {
            cachedLookTick = tick;
            cachedLook = lookingAtUncached();
        }
        return cachedLook;
    }

    private static String lookingAtUncached() {
        class_310 mc = class_310.method_1551();
        class_1657 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) return null;
        class_243 eye = player.method_33571();
        // The ray runs CLUE_REACH blocks from the eyes along the look vector; a miss gives a null
        // position and no clue.
        class_243 end = eye.method_1019(player.method_5828(1.0F).method_1021(CLUE_REACH));
        class_3965 hit = mc.field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348, player));
        class_2338 hitPos = hit.method_17783() == class_239.class_240.field_1333 ? null : hit.method_17777();
        // Checked in order hair, track, claws, so a block matching several reports only the first
        // unrecorded one.
        if (hitPos != null && !DossierClient.has(2)
                && mc.field_1687.method_8320(hitPos).method_27852(UnknownMod.HAIR_SNAG)) {
            return "hair";
        }
        if (hitPos != null && !DossierClient.has(4)
                && mc.field_1687.method_8320(hitPos).method_27852(UnknownMod.FOOTPRINTS)) {
            return "track";
        }
        if (hitPos != null && PipeAmbience.inPipes() && !DossierClient.has(8)
                && clawsAround(hitPos)) {
            // any claw mark next to the looked-at block counts
            return "claws";
        }
        return null;
    }

    /** Whether a claw mark lies within one block of the hit position. */
    private static boolean clawsAround(class_2338 hit) {
        class_310 mc = class_310.method_1551();
        for (class_2338 pos : class_2338.method_10097(hit.method_10069(-1, -1, -1), hit.method_10069(1, 1, 1))) {
            if (mc.field_1687.method_8320(pos).method_27852(UnknownMod.CLAW_MARKS)) return true;
        }
        return false;
    }

    /** A faint particle on every claw mark around the player. */
    private static void sparkleClaws(class_1657 player) {
        class_2338 center = player.method_24515();
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-5, -1, -5), center.method_10069(5, 3, 5))) {
            if (player.method_37908().method_8320(pos).method_27852(UnknownMod.CLAW_MARKS)) {
                player.method_37908().method_8406(class_2398.field_29642,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, 0, 0.01, 0);
            }
        }
    }

    private static void spray(class_1657 player, class_2338 clue) {
        // Clues that are null or equal to class_2338.field_10980 get no particles, as in mark.
        if (clue == null || clue.equals(class_2338.field_10980)) return;
        if (player.method_37908() == null) return;
        // Nothing is sprayed past 64.0 by method_5649.
        if (player.method_5649(clue.method_10263() + 0.5, clue.method_10264() + 0.5, clue.method_10260() + 0.5)
                > 64.0) return;
        player.method_37908().method_8406(class_2398.field_29642,
                clue.method_10263() + 0.5, clue.method_10264() + 0.6, clue.method_10260() + 0.5, 0, 0.01, 0);
    }

    /** Whether the player is currently using the loupe item. */
    public static boolean isZooming() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 != null && mc.field_1724.method_6115()
                && mc.field_1724.method_6030().method_31574(UnknownMod.LOUPE_ITEM);
    }

    /**
     * Records the clue you are looking at. Returns false when not looking
     * through the loupe.
     */
    public static boolean tryRecord() {
        if (!isZooming()) return false;
        String clue = lookingAt();
        // A press with no clue in sight still returns true, so the caller treats it as handled.
        if (clue != null) ClientPlayNetworking.send(new RecordCluePayload(clue));
        // even looking at nothing, the press counts as handled
        return true;
    }
}
