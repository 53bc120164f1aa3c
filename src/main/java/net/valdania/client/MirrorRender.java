package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_898;
import net.valdania.world.pipes.PipeMirror;

import org.joml.Matrix4f;

/**
 * Client-side mirror effect: entities near the mirror are drawn a second time
 * behind the glass, and a red glow marks the monster approaching in the
 * reflected corridor.
 */
@Environment(EnvType.CLIENT)
public final class MirrorRender {
    /** How far ahead of the monster the glow reaches. */
    private static final double GLOW_AHEAD = 13.0;
    /** How far behind the monster the glow reaches. */
    private static final double GLOW_BEHIND = 6.0;
    /** Slab width in blocks. */
    private static final double GLOW_STEP = 0.5;
    private MirrorRender() {}

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(MirrorRender::render);
    }

    /**
     * The reflection is drawn before the glow. A NaN monster position means there is no glow this
     * frame.
     */
    private static void render(WorldRenderContext ctx) {
        final class_310 mc = class_310.method_1551();
        final class_4587 pose = ctx.matrixStack();
        final class_4597 buffers = ctx.consumers();
        // Registered for every world, so only draw while in the pipes.
        if (mc.field_1687 == null || pose == null || buffers == null || !PipeAmbience.inPipes()) return;
        final class_243 cam = ctx.camera().method_19326();
        final float partial = ctx.tickCounter().method_60637(false);

        final class_2338 room = MirrorScene.room();
        if (room != null) reflect(mc, room, pose, buffers, cam, partial);

        final double monster = MirrorScene.glowX(partial);
        if (!Double.isNaN(monster)) glow(pose, buffers, cam, monster, MirrorScene.glowStrength(partial));
    }

    /** The mirrored room, drawn behind the glass. */
    private static void reflect(class_310 mc, class_2338 room, class_4587 pose, class_4597 buffers, class_243 cam, float partial) {
        final double plane = PipeMirror.planeZ(room);
        // Only from the viewing side of the glass (unless seen through its eyes),
        // and only within 40 blocks of the mirror.
        if (cam.field_1350 <= plane && !MirrorScene.seesThroughItsEyes()) return;
        // The distance is compared squared: 1600 is 40 × 40, measured to a point 1.5 blocks above
        // the room's base at the glass.
        if (cam.method_1028(PipeMirror.centerX(room), room.method_10264() + 1.5, plane) > 1600.0) return;
        final class_898 dispatcher = mc.method_1561();
        for (class_1297 entity : mc.field_1687.method_18112()) {
            final double ex = class_3532.method_16436(partial, entity.field_6038, entity.method_23317());
            final double ey = class_3532.method_16436(partial, entity.field_5971, entity.method_23318());
            final double ez = class_3532.method_16436(partial, entity.field_5989, entity.method_23321());
            if (!PipeMirror.reflects(room, ex, ey, ez)) continue;
            if (MirrorScene.hidesInMirror(entity)) continue;
            // Every push here is matched by the pop below. The skips above happen before the push,
            // so the stack stays balanced.
            pose.method_22903();
            // Shifted 15 blocks back, beyond the glass.
            pose.method_22904(ex - cam.field_1352, ey - cam.field_1351, ez - 15.0 - cam.field_1350);
            if (entity == mc.field_1724 && MirrorScene.mirrorShowsFace()) {
                // Turn the player round so the reflection shows the face.
                pose.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
            }
            dispatcher.method_3954(entity, 0.0, 0.0, 0.0,
                    class_3532.method_16439(partial, entity.field_5982, entity.method_36454()), partial,
                    pose, buffers, dispatcher.method_23839(entity, partial));
            pose.method_22909();
        }
    }

    /**
     * The monster's glow in the reflection: red light on the corridor floor,
     * ceiling and side walls around its x, in slabs that fade with distance
     * ahead of and behind it.
     */
    private static void glow(class_4587 pose, class_4597 buffers, class_243 cam, double monsterX, float strength) {
        // Below 0.01 the glow is left out, and no buffer is requested at all.
        if (strength <= 0.01f) return;

        final class_4588 vc = buffers.getBuffer(class_1921.method_23593());
        final Matrix4f m = pose.method_23760().method_23761();
        // The glow never leaves x -6 to 119. With the monster at x = 0, it runs from -6 to 13: 38
        // slabs of 0.5.
        final double from = Math.max(-6.0, monsterX - GLOW_BEHIND);
        final double to = Math.min(119.0, monsterX + GLOW_AHEAD);
        final float yLo = 4.02f, yHi = 6.98f;       // floor and ceiling
        final float zIn = -0.98f, zOut = 1.98f;     // the two side walls

        // The last slab is cut short at `to` when the span is not a whole number of steps.
        for (double slabFrom = from; slabFrom < to; slabFrom += GLOW_STEP) {
            final double slabTo = Math.min(to, slabFrom + GLOW_STEP);
            // bNear is at the slab's lower-x edge and bFar at its upper edge, so the brightness
            // blends across each slab.
            final float bNear = glowBrightness(slabFrom - monsterX) * strength;
            final float bFar  = glowBrightness(slabTo - monsterX) * strength;
            // Skip slabs too dark to see.
            if (bNear < 0.004f && bFar < 0.004f) continue;
            // The camera is subtracted in double before the cast to float, so vertex values stay
            // small.
            final float xA = (float) (slabFrom - cam.field_1352);
            final float xB = (float) (slabTo - cam.field_1352);
            final float ya = (float) (yLo - cam.field_1351);
            final float yb = (float) (yHi - cam.field_1351);
            final float za = (float) (zIn - cam.field_1350);
            final float zb = (float) (zOut - cam.field_1350);

            // Floor, ceiling, and the two side walls.
            quad(vc, m, xA, ya, za, xB, ya, za, xB, ya, zb, xA, ya, zb, bNear, bFar, bFar, bNear);
            quad(vc, m, xA, yb, za, xA, yb, zb, xB, yb, zb, xB, yb, za, bNear, bNear, bFar, bFar);
            quad(vc, m, xA, ya, za, xA, yb, za, xB, yb, za, xB, ya, za, bNear, bNear, bFar, bFar);
            quad(vc, m, xA, ya, zb, xB, ya, zb, xB, yb, zb, xA, yb, zb, bNear, bFar, bFar, bNear);
        }
    }

    /**
     * Glow brightness at a distance ahead of (positive) or behind (negative) the
     * monster: a squared falloff over GLOW_AHEAD blocks ahead and GLOW_BEHIND behind.
     */
    private static float glowBrightness(double ahead) {
        // A peak of 0.62 at the monster. At 6.5 ahead, f = 0.5 and the brightness is 0.155. At 3
        // behind, f = 0.5 and it is also 0.155. At 13 ahead or 6 behind it is 0.
        double f = ahead >= 0.0 ? 1.0 - ahead / GLOW_AHEAD : 1.0 + ahead / GLOW_BEHIND;
        if (f <= 0.0) return 0.0f;
        return (float) (0.62 * f * f);
    }

    private static void quad(class_4588 vc, Matrix4f m, float xA, float yA, float zA, float xB, float yB, float zB, float xC, float yC, float zC, float xD, float yD, float zD, float bA, float bB, float bC, float bD) {
        vertex(vc, m, xA, yA, zA, bA);
        vertex(vc, m, xB, yB, zB, bB);
        vertex(vc, m, xC, yC, zC, bC);
        vertex(vc, m, xD, yD, zD, bD);
        // And the same quad seen from behind, so it shines whatever way you turn.
        vertex(vc, m, xD, yD, zD, bD);
        vertex(vc, m, xC, yC, zC, bC);
        vertex(vc, m, xB, yB, zB, bB);
        vertex(vc, m, xA, yA, zA, bA);
    }

    private static void vertex(class_4588 vc, Matrix4f m, float x, float y, float z, float alpha) {
        // Alpha is clamped to 0..1 because brightness is scaled by a strength whose range is not
        // fixed here.
        vc.method_22918(m, x, y, z).method_22915(1.0f, 0.07f, 0.03f, class_3532.method_15363(alpha, 0.0f, 1.0f));
    }
}
