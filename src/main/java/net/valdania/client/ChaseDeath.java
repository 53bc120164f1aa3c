package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.valdania.UnknownMod;
import net.valdania.client.renderer.Cuboids;
import net.valdania.client.renderer.HunterGoreLayer;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

// Renders the player's torn-apart corpse on the floor, using the player's own
// skin with the head opened up. Nothing is drawn until that texture exists.
@Environment(EnvType.CLIENT)
public final class ChaseDeath {
    private static final class_2960 TEXTURE = UnknownMod.id("dynamic/devour_corpse");

    // Depth of the blast hole per pixel column of the top of the head.
    private static final int[][] BLAST = {
            {3, 3, 4, 4, 5, 5, 6, 6},
            {3, 3, 4, 4, 5, 5, 5, 6},
            {2, 3, 3, 4, 4, 5, 5, 6},
            {2, 2, 3, 4, 4, 4, 5, 5},
            {2, 2, 3, 3, 4, 4, 5, 5},
            {1, 2, 2, 3, 3, 4, 4, 5},
            {1, 1, 2, 3, 3, 3, 4, 5},
            {1, 1, 2, 2, 3, 3, 4, 4}
    };

    // Rotation that lays a standing model flat on its back.
    private static final Quaternionf ON_BACK = new Quaternionf().setFromNormalized(
            new Matrix3f(0, 0, 1,
                    1, 0, 0,
                    0, 1, 0));

    private static final int MEAT = 0x962A28;
    private static final int BLOOD = 0x6E0806;
    private static final int BONE = 0xD6CCB2;
    private static final int[] GUTS = {0xB04A55, 0x8E2F3A, 0x6E1E28, 0xA03C48, 0xC06A70};
    private static final int EYE = 0xE4E0D4;
    private static final int IRIS = 0x2A1C14;
    private static final int NERVE = 0x8A1E22;

    private static boolean active;
    private static boolean textured;
    private static double originX;
    private static float floorY;
    private static float centerZ;
    private static float tug;
    private static float tugO;

    private ChaseDeath() {
    }

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(ChaseDeath::render);
    }

    public static void start(net.minecraft.class_310 mc, double x, float floor, float middleZ) {
        // Stops first, so a texture from an earlier start is released before a new one is
        // registered under the same id.
        stop(mc);
        originX = x;
        floorY = floor;
        centerZ = middleZ;
        tug = 0.0F;
        tugO = 0.0F;
        net.minecraft.class_1011 img = HunterVision.goreImage(mc);
        if (img != null) {
            openHead(img);
            mc.method_1531().method_4616(TEXTURE, new net.minecraft.class_1043(img));
            textured = true;
        }
        active = true;
    }

    public static void stop(net.minecraft.class_310 mc) {
        if (textured) {
            mc.method_1531().method_4615(TEXTURE);
            textured = false;
        }
        active = false;
    }

    // The tug decays each tick; yank() sets it back to full.
    public static void tick() {
        // tugO keeps the last value so render() can blend between ticks using the partial tick.
        // After yank(), tug runs 1, 0.7, 0.49, 0.343 and so on.
        tugO = tug;
        tug *= 0.7F;
    }

    public static void yank() {
        tug = 1.0F;
    }

    // A point just off the resting torso.
    public static net.minecraft.class_243 belly() {
        return torso(0.0F).method_1031(-0.45D, 0.15D, 0.0D);
    }

    // Torso position, pulled slightly towards -X by the tug.
    private static net.minecraft.class_243 torso(float pull) {
        // At full tug the torso sits 0.07 blocks further towards -X. belly() passes 0, so it
        // ignores the tug.
        return new net.minecraft.class_243(originX + 0.45D - 0.07D * pull, floorY + 0.125D,
                centerZ + 0.05D);
    }

    private static void openHead(net.minecraft.class_1011 img) {
        // Clear the head's overlay layer.
        for (int y = 0; y < 16; y++) {
            for (int x = 32; x < 64; x++) {
                img.method_4305(x, y, 0);
            }
        }
        // Cut the top of the head open, then give the side faces ragged,
        // bloody edges below the hole.
        for (int i = 0; i < 8; i++) {
            for (int k = 0; k < 8; k++) {
                // Every BLAST entry is positive, so the whole 8x8 patch at x 8-15, y 0-7 is
                // cleared. i picks the column, and k counts rows from the bottom row upwards.
                if (BLAST[i][k] > 0) {
                    img.method_4305(8 + i, 7 - k, 0);
                }
            }
        }
        // Each side column takes its depth from the BLAST entry on the top-face edge it touches.
        // Front column 8+c uses BLAST[c][0], the pixel at (8+c, 7) just above it.
        for (int c = 0; c < 8; c++) {
            cutColumn(img, 8 + c, BLAST[c][0]);
            cutColumn(img, 7 - c, BLAST[0][c]);
            cutColumn(img, 16 + c, BLAST[7][c]);
            cutColumn(img, 31 - c, BLAST[c][7]);
        }
        // Dark, bleeding eye holes on the face.
        for (int x : new int[]{9, 10, 13, 14}) {
            img.method_4305(x, 12, abgr(20, 0, 0));
            img.method_4305(x, 13, abgr(110, 6, 6));
        }
        img.method_4305(9, 14, abgr(120, 8, 8));
        img.method_4305(14, 14, abgr(120, 8, 8));
        img.method_4305(14, 15, abgr(90, 4, 4));
    }

    private static void cutColumn(net.minecraft.class_1011 img, int x, int h) {
        for (int r = 0; r < 8; r++) {
            // For h = 3, rows 8-10 are cleared, row 11 gets the edge colour, and on even x row 12
            // gets blood. The largest h is 6, so row h+1 stays within rows 8-15.
            if (r < h) {
                img.method_4305(x, 8 + r, 0);
            } else if (r == h) {
                // ((x*7)&3)==0 holds exactly when x is a multiple of 4, so every fourth column
                // shows bone. x=8 gives 56 (bone) and x=9 gives 63 (red).
                img.method_4305(x, 8 + r, ((x * 7) & 3) == 0 ? abgr(200, 190, 165) : abgr(128, 12, 10));
            } else if (r == h + 1 && (x & 1) == 0) {
                img.method_4305(x, 8 + r, abgr(90, 6, 6));
            }
        }
    }

    private static int abgr(int r, int g, int b) {
        // Packs full alpha, with blue high and red low: abgr(20, 0, 0) is 0xFF000014.
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }

    private static void render(WorldRenderContext ctx) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        net.minecraft.class_4587 pose = ctx.matrixStack();
        net.minecraft.class_4597 buffers = ctx.consumers();
        // Nothing is drawn until start() has run and the corpse texture was made. stop() clears
        // active again.
        if (!active || !textured || mc.field_1724 == null || mc.field_1687 == null
                || pose == null || buffers == null) {
            return;
        }
        Object er = mc.method_1561().method_3953(mc.field_1724);
        if (!(er instanceof net.minecraft.class_1007 renderer)) {
            return;
        }

        @SuppressWarnings("unchecked")
        net.minecraft.class_591<net.minecraft.class_742> model =
                (net.minecraft.class_591<net.minecraft.class_742>) (Object) renderer.method_4038();
        // Slim arms are narrower, so the kept arm is offset by 2.5 instead of 2.0, and the torn
        // arm's stump box ends at 2.1 instead of 3.1.
        boolean slim = mc.field_1724.method_52814().comp_1629()
                == net.minecraft.class_8685.class_7920.field_41122;

        net.minecraft.class_243 cam = ctx.camera().method_19326();
        float partial = ctx.tickCounter().method_60637(false);
        float pull = class_3532.method_16439(partial, tugO, tug);
        net.minecraft.class_243 tor = torso(pull);
        // Where the torn-off arm, leg and head lie.
        net.minecraft.class_243 armAt = new net.minecraft.class_243(originX + 1.0D, floorY + 0.125D, centerZ - 0.45D);
        net.minecraft.class_243 legAt = new net.minecraft.class_243(originX + 1.3D, floorY + 0.125D, centerZ + 0.5D);
        net.minecraft.class_243 headAt = new net.minecraft.class_243(originX + 2.25D, floorY + 0.09D, centerZ - 0.35D);

        // Yaw of the torn-off arm and leg.
        float armSpin = 205.0F;
        float legSpin = 160.0F;

        // ---- Torso (body and jacket) with the remaining arm and leg ----
        pose.method_22903();
        lay(pose, tor, cam, 0.0F);
        int light = light(mc, tor);
        part(pose, buffers, model.field_3391, net.minecraft.class_5603.field_27701, light);
        part(pose, buffers, model.field_3483, net.minecraft.class_5603.field_27701, light);
        net.minecraft.class_5603 arm = net.minecraft.class_5603.method_32091(-5.0F, slim ? 2.5F : 2.0F, 0.0F,
                -0.25F, 0.0F, 0.55F);
        part(pose, buffers, model.field_3401, arm, light);
        part(pose, buffers, model.field_3486, arm, light);
        net.minecraft.class_5603 leg = net.minecraft.class_5603.method_32091(-1.9F, 12.0F, 0.0F, 0.05F, 0.0F, 0.15F);
        part(pose, buffers, model.field_3392, leg, light);
        part(pose, buffers, model.field_3479, leg, light);

        // ---- Raw wounds where the head, arm and leg were torn off ----
        class_4588 out = Cuboids.buffer(buffers);
        net.minecraft.class_4587.class_4665 last = pose.method_23760();
        px(last, out, -4.0F, -0.6F, -2.0F, 4.0F, 0.3F, 2.0F, MEAT, light);
        px(last, out, -1.0F, -1.1F, -0.7F, 1.0F, 0.0F, 0.7F, BONE, light);
        px(last, out, 4.0F, -0.2F, -2.0F, 5.4F, 3.6F, 2.0F, MEAT, light);
        px(last, out, 4.6F, 0.8F, -0.6F, 5.6F, 2.2F, 0.6F, BONE, light);
        // Open belly with a pile of guts on top.
        px(last, out, 0.1F, 11.6F, -2.0F, 3.9F, 12.7F, 2.0F, MEAT, light);
        px(last, out, 1.4F, 11.9F, -0.6F, 2.6F, 13.0F, 0.6F, BONE, light);
        int[][] pile = {{-2, 6, 3}, {1, 7, 4}, {-1, 9, 2}, {2, 10, 0}, {0, 8, 1}, {-3, 10, 3}};
        for (int[] p : pile) {
            px(last, out, p[0] - 1.1F, p[1] - 1.0F, -3.4F, p[0] + 1.1F, p[1] + 1.0F, -1.9F,
                    GUTS[p[2]], light);
        }
        // Each push has a matching pop, so every piece starts from the caller's pose.
        pose.method_22909();

        // ---- The torn-off arm ----
        pose.method_22903();
        lay(pose, armAt, cam, armSpin);
        int armLight = light(mc, armAt);
        part(pose, buffers, model.field_27433, net.minecraft.class_5603.field_27701, armLight);
        part(pose, buffers, model.field_3484, net.minecraft.class_5603.field_27701, armLight);
        // The stump: torn flesh with bone showing.
        out = Cuboids.buffer(buffers);
        last = pose.method_23760();
        px(last, out, -1.1F, -2.7F, -2.1F, slim ? 2.1F : 3.1F, -1.9F, 2.1F, MEAT, armLight);
        px(last, out, 0.3F, -3.2F, -0.6F, 1.5F, -2.5F, 0.6F, BONE, armLight);
        pose.method_22909();

        // ---- The leg ----
        pose.method_22903();
        lay(pose, legAt, cam, legSpin);
        int legLight = light(mc, legAt);
        part(pose, buffers, model.field_3397, net.minecraft.class_5603.field_27701, legLight);
        part(pose, buffers, model.field_3482, net.minecraft.class_5603.field_27701, legLight);
        out = Cuboids.buffer(buffers);
        last = pose.method_23760();
        px(last, out, -2.1F, -0.8F, -2.1F, 2.1F, 0.1F, 2.1F, MEAT, legLight);
        px(last, out, -0.6F, -1.4F, -0.6F, 0.6F, -0.7F, 0.6F, BONE, legLight);
        pose.method_22909();

        // ---- Gut strands between the torso and the torn-off parts (world space) ----
        net.minecraft.class_243 gutsFrom = onBack(tor, 0.0F, 0.0F, 8.0F, -2.0F);
        net.minecraft.class_243 shoulderStump = onBack(armAt, armSpin, 1.0F, -2.4F, 0.0F);
        net.minecraft.class_243 hipStump = onBack(legAt, legSpin, 0.0F, -0.5F, 0.0F);
        net.minecraft.class_243 shoulderSocket = onBack(tor, 0.0F, 5.0F, 2.0F, 0.0F);
        net.minecraft.class_243 hipSocket = onBack(tor, 0.0F, 2.0F, 12.2F, 0.0F);
        out = Cuboids.buffer(buffers);
        strand(pose, out, cam, gutsFrom, shoulderStump, 0.045F, 0.12F, 0.0F, light);
        strand(pose, out, cam, shoulderSocket, shoulderStump, 0.03F, 0.06F, 1.7F, light);
        strand(pose, out, cam, gutsFrom.method_1031(0.05D, 0.0D, 0.08D), hipStump, 0.05F, 0.14F, 3.1F,
                light);
        strand(pose, out, cam, hipSocket, hipStump, 0.035F, 0.08F, 4.4F, light);
        strand(pose, out, cam, gutsFrom.method_1031(-0.1D, 0.0D, -0.05D), tor.method_1031(-1.2D, -0.1D, -0.35D),
                0.045F, 0.1F, 5.9F, light);

        // ---- The severed head ----
        pose.method_22903();
        pose.method_22904(headAt.field_1352 - cam.field_1352, headAt.field_1351 - cam.field_1351,
                headAt.field_1350 - cam.field_1350);
        pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(195.0F));
        pose.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(18.0F));
        pose.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(-16.0F));
        // The same flip into model space as lay(), applied after the head's own three tilts.
        pose.method_22905(1.0F, -1.0F, -1.0F);
        int headLight = light(mc, headAt);
        // Only the base head: its overlay layer was cleared from the texture.
        part(pose, buffers, model.field_3398, net.minecraft.class_5603.field_27701, headLight);
        out = Cuboids.buffer(buffers);
        last = pose.method_23760();
        HunterGoreLayer.openSkull(last, out, headLight, BLAST);
        // Neck stump.
        px(last, out, -3.0F, -0.3F, -3.0F, 3.0F, 0.4F, 3.0F, MEAT, headLight);
        // Both eyes, pulled out of their sockets on their nerves.
        eye(last, out, headLight, -2.0F, -2.6F);
        eye(last, out, headLight, 2.0F, 2.3F);
        pose.method_22909();
    }

    // One eye hanging out of its socket: a nerve stalk from the socket to the
    // resting eyeball, with iris, a tissue scrap and a blood clot.
    private static void eye(net.minecraft.class_4587.class_4665 last, class_4588 out,
            int light, float socketX, float restX) {
        float sy = -3.5F;
        float sz = -4.1F;
        float ey = -0.6F;
        float ez = -6.3F;
        // The stalk arches up between the socket and the eyeball.
        int steps = 5;
        for (int s = 0; s < steps; s++) {
            float t0 = s / (float) steps;
            float t1 = (s + 1) / (float) steps;
            float x0 = class_3532.method_16439(t0, socketX, restX);
            float x1 = class_3532.method_16439(t1, socketX, restX);
            float y0 = class_3532.method_16439(t0, sy, ey) + class_3532.method_15374(t0 * 3.1415927F) * 0.8F;
            // Squaring t makes Z move slowly near the socket and quickly near the eyeball. The
            // sine lifts Y by up to 0.8 pixels in the middle.
            float z0 = class_3532.method_16439(t0 * t0, sz, ez);
            float y1 = class_3532.method_16439(t1, sy, ey) + class_3532.method_15374(t1 * 3.1415927F) * 0.8F;
            float z1 = class_3532.method_16439(t1 * t1, sz, ez);
            // Each step is drawn as the box around its two end points, padded by 0.22 pixels on
            // every side.
            px(last, out, Math.min(x0, x1) - 0.22F, Math.min(y0, y1) - 0.22F, Math.min(z0, z1) - 0.22F,
                    Math.max(x0, x1) + 0.22F, Math.max(y0, y1) + 0.22F, Math.max(z0, z1) + 0.22F,
                    NERVE, light);
        }
        // the eyeball and its iris
        px(last, out, restX - 0.85F, ey - 0.85F, ez - 0.85F, restX + 0.85F, ey + 0.85F, ez + 0.85F,
                EYE, light);
        px(last, out, restX - 0.4F, ey - 0.45F, ez - 0.9F, restX + 0.4F, ey + 0.35F, ez - 0.84F, IRIS,
                light);
        // a scrap of tissue over the eyeball, and a blood clot beside it
        px(last, out, restX + 0.55F, ey - 0.2F, ez - 0.88F, restX + 0.88F, ey + 0.6F, ez - 0.2F, NERVE,
                light);
        px(last, out, restX - 0.88F, ey + 0.3F, ez - 0.5F, restX - 0.55F, ey + 0.88F, ez + 0.3F, BLOOD,
                light);
    }

    // Moves the pose to `at` (relative to the camera), turns it by `spin`
    // around the vertical axis, lays it on its back and flips into model space.
    private static void lay(net.minecraft.class_4587 pose, net.minecraft.class_243 at,
            net.minecraft.class_243 cam, float spin) {
        pose.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351,
                at.field_1350 - cam.field_1350);
        pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(spin));
        pose.method_22907(ON_BACK);
        pose.method_22905(1.0F, -1.0F, -1.0F);
    }

    // The same transform as lay(), applied to a point given in a part's own
    // model-space pixels, returning its world position.
    private static net.minecraft.class_243 onBack(net.minecraft.class_243 at, float spin,
            float x, float y, float z) {
        // Mirrors lay() in reverse order: the (1, -1, -1) flip and the /16 first, then ON_BACK,
        // then the spin, then the offset from `at`. Any change to lay() must be made here too, or
        // the strands will miss the stumps and sockets they join.
        Vector3f v = new Vector3f(x, -y, -z).div(16.0F);
        ON_BACK.transform(v);
        net.minecraft.class_7833.field_40716.rotationDegrees(spin).transform(v);
        return at.method_1031(v.x, v.y, v.z);
    }

    private static void part(net.minecraft.class_4587 pose, net.minecraft.class_4597 buffers,
            net.minecraft.class_630 part, net.minecraft.class_5603 at, int light) {
        // The model belongs to the player's own renderer, so this part's pose and visibility are
        // saved here and put back after drawing.
        net.minecraft.class_5603 was = part.method_32084();
        boolean shown = part.field_3665;
        part.method_32085(at);
        part.field_3665 = true;
        // Every part is drawn with the corpse texture rather than the live skin, so the opened
        // head and the cleared overlay show.
        part.method_22698(pose, buffers.getBuffer(net.minecraft.class_1921.method_23578(TEXTURE)), light,
                net.minecraft.class_4608.field_21444);
        part.method_32085(was);
        part.field_3665 = shown;
    }

    // A gut strand from `from` to `to` (world positions): a chain of segments
    // sagging towards the floor but never below it, with a slight sideways
    // wiggle along its length.
    private static void strand(net.minecraft.class_4587 pose, class_4588 out,
            net.minecraft.class_243 cam, net.minecraft.class_243 from, net.minecraft.class_243 to,
            float radius, float sag, float phase, int light) {
        int steps = 9;
        // rest is the centre height at which a strand of this radius just touches the floor.
        double rest = floorY + radius;
        // a fixed wiggle direction perpendicular to the strand's horizontal
        // run, so the bob is lateral, never radial (toward/away from the body)
        net.minecraft.class_243 side = new net.minecraft.class_243(-(to.field_1350 - from.field_1350),
                0.0D, to.field_1352 - from.field_1352).method_1029();
        // prev starts at from and s at 1, giving nine segments; the first begins exactly at from.
        net.minecraft.class_243 prev = from;
        for (int s = 1; s <= steps; s++) {
            float t = s / (float) steps;
            net.minecraft.class_243 p = from.method_35590(to, t);
            // The dip peaks at 2*sag in the middle, 0.24 blocks for sag 0.12. It is clamped to
            // rest so the strand lies on the floor instead of sinking into it.
            double y = Math.max(rest, p.field_1351 - sag * class_3532.method_15374(t * 3.1415927F) * 2.0D);
            // a faint lateral tremor along the run, strongest in the middle
            double wiggle = class_3532.method_15374(t * 3.1415927F * 3.0F + phase) * 0.06D
                    * class_3532.method_15374(t * 3.1415927F);
            p = new net.minecraft.class_243(p.field_1352 + side.field_1352 * wiggle, y,
                    p.field_1350 + side.field_1350 * wiggle);
            // The colour index steps with s and is offset by the whole part of phase. Phase 3.1
            // with s = 1 gives GUTS[4].
            segment(pose, out, cam, prev, p, radius, GUTS[(s + (int) phase) % GUTS.length], light);
            prev = p;
        }
    }

    // One strand segment: a box whose local +Y axis is rotated onto the
    // from->to direction, long along the run and thin across it.
    private static void segment(net.minecraft.class_4587 pose, class_4588 out,
            net.minecraft.class_243 cam, net.minecraft.class_243 from, net.minecraft.class_243 to,
            float radius, int rgb, int light) {
        net.minecraft.class_243 delta = to.method_1020(from);
        float len = (float) delta.method_1033();
        // Skips segments too short to normalise, since delta is divided by len below.
        if (len < 1.0e-4F) {
            return;
        }
        pose.method_22903();
        pose.method_22904(from.field_1352 - cam.field_1352, from.field_1351 - cam.field_1351,
                from.field_1350 - cam.field_1350);
        pose.method_22907(new Quaternionf().rotationTo(0.0F, 1.0F, 0.0F,
                (float) (delta.field_1352 / len), (float) (delta.field_1351 / len),
                (float) (delta.field_1350 / len)));
        // The box reaches half a radius past each end, so neighbouring segments overlap at their
        // joints.
        Cuboids.box(pose.method_23760(), out, -radius, -radius * 0.5F, -radius, radius,
                len + radius * 0.5F, radius, rgb, light);
        pose.method_22909();
    }

    // Model-space pixels (16 per block) to a world-sized box.
    private static void px(net.minecraft.class_4587.class_4665 last, class_4588 out,
            float x0, float y0, float z0, float x1, float y1, float z1, int rgb, int light) {
        Cuboids.box(last, out, x0 / 16.0F, y0 / 16.0F, z0 / 16.0F, x1 / 16.0F, y1 / 16.0F,
                z1 / 16.0F, rgb, light);
    }

    private static int light(net.minecraft.class_310 mc, net.minecraft.class_243 at) {
        int packed = net.minecraft.class_761.method_23794(mc.field_1687,
                net.minecraft.class_2338.method_49637(at.field_1352, at.field_1351 + 0.2D, at.field_1350));
        // Samples the block 0.2 above the point and raises the first light component to at least
        // 6, keeping the second as it is.
        return net.minecraft.class_765.method_23687(
                Math.max(net.minecraft.class_765.method_24186(packed), 6),
                net.minecraft.class_765.method_24187(packed));
    }
}
