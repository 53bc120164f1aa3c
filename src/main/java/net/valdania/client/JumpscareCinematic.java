package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.valdania.UnknownMod;
import net.valdania.entity.UnknownEntity;

/**
 * The catch cinematic: the player is frozen while a client-only Hunter stands
 * behind them and a hand reaches in from the screen edge, then the view is turned
 * around onto a full-screen jittering face with a scream. After that the camera
 * drops to the floor under a red flash and rises again before control returns.
 * The HUD is hidden for the duration and restored afterwards.
 */
@Environment(EnvType.CLIENT)
public final class JumpscareCinematic {
    private JumpscareCinematic() {
    }

    /** Tick the hand closes on the player; the turn around starts here. */
    private static final int GRIP = 16;
    /** Tick the turn around ends. */
    private static final int TURN_END = 28;
    /** Tick the face fills the screen. */
    private static final int FACE = 29;
    /** Tick the face ends and the player drops to the floor. */
    private static final int END = 69;
    /**
     * Floor phase in ticks: a 6-tick fall, red until 100, then a 20-tick rise; finish comes at
     * floorTick 120.
     */
    private static final int FALL_TICKS = 6;
    private static final int RED_TICKS = 100;
    private static final int RISE_TICKS = 20;
    /** How far the camera drops when on the floor. */
    private static final float FLOOR_DROP = 1.15F;
    /** Fixed entity id for the client-only actor. */
    private static final int ACTOR_ID = -7_700_001;
    private static final class_2960 FACE_TEX = UnknownMod.id("textures/gui/screamer.png");
    private static final int FACE_W = 819;
    private static final int FACE_H = 1024;

    private static final int SKIN = 0xFF0A0A0A, ARM = 0xFF050505, CLAW = 0xFF3A0808;

    private static boolean running;
    private static boolean onFloor;
    private static int tick;
    private static int floorTick;
    private static float startYaw, startPitch;
    /** The game's HUD-hidden flag as found on start, restored on finish. */
    private static boolean savedHideGui;
    private static UnknownEntity actor;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(JumpscareCinematic::tick);
        HudRenderCallback.EVENT.register((g, tickCounter) ->
            render(g, tickCounter.method_60637(true)));
    }

    public static boolean isRunning() {
        return running;
    }

    /** Whether the player's look direction is controlled by the cinematic. */
    public static boolean locksLook() {
        return running && !onFloor;
    }

    /** Ticks until the player hits the floor. */
    public static int durationTicks() {
        return END;
    }

    public static void start() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Ignored while a run is active or with no player or world.
        if (running || player == null || mc.field_1687 == null) {
            return;
        }
        // Clears the screen first, since render() draws nothing while mc.field_1755 is set.
        mc.method_1507(null);
        running = true;
        onFloor = false;
        tick = 0;
        floorTick = 0;
        startYaw = player.method_36454();
        startPitch = player.method_36455();
        // Saved before being forced on, so finish() restores a HUD the player had already hidden.
        savedHideGui = mc.field_1690.field_1842;
        mc.field_1690.field_1842 = true;
        spawnActor(mc, player);
    }

    private static void tick(class_310 mc) {
        if (!running) {
            return;
        }
        class_746 player = mc.field_1724;
        // With the player or world gone, the cinematic ends at once and the HUD flag is restored.
        if (player == null || mc.field_1687 == null) {
            finish(mc);
            return;
        }
        // Applied every tick, including on the floor, so the player cannot walk off.
        freeze(player);
        if (onFloor) {
            floorTick++;
            if (floorTick >= RED_TICKS + RISE_TICKS) {
                finish(mc);
            }
            return;
        }
        tick++;
        float yaw = startYaw;
        float pitch = startPitch;
        if (tick > GRIP && tick < FACE) {
            // turn around to face the actor behind the player
            float t = smooth(clamp((tick - GRIP) / 12.0F));
            yaw = startYaw + 180.0F * t;
            pitch = class_3532.method_16439(t, startPitch, -24.0F);
        } else if (tick >= FACE) {
            yaw = startYaw + 180.0F;
            pitch = -2.0F;
        }
        look(player, yaw, pitch);
        moveActor(player);
        // The face overlay takes over here, so the actor is no longer needed.
        if (tick == FACE) {
            removeActor(mc);
            ScreamerSound.playJumpscare();
        }
        // Reached only once, because onFloor then sends later ticks to the branch above.
        if (tick >= END) {
            onFloor = true;
            floorTick = 0;
            removeActor(mc);
            look(player, startYaw + 180.0F, -8.0F);
            ScareFlash.startRedOnly();
        }
    }

    /** Adds a client-only Hunter standing just behind the player. */
    private static void spawnActor(class_310 mc, class_746 player) {
        // With no entity created, the cinematic runs without an actor.
        UnknownEntity entity = (UnknownEntity) UnknownMod.UNKNOWN_ENTITY.method_5883(mc.field_1687);
        if (entity == null) {
            return;
        }
        entity.method_5838(ACTOR_ID);
        entity.cinematic = true;
        entity.method_5875(true);
        entity.method_5977(true);
        entity.method_5803(true);
        actor = entity;
        // Placed 1.3 blocks behind the player, facing the same way, so it looks at the player's
        // back.
        placeActor(player.method_19538().method_1019(forward(startYaw).method_1021(-1.3)), 0.0F, true);
        mc.field_1687.method_53875(entity);
    }

    private static void moveActor(class_746 player) {
        if (actor == null || actor.method_31481() || tick >= FACE) {
            return;
        }
        float dist = 1.15F;
        float headPitch = tick >= TURN_END ? 8.0F : 20.0F;
        // Reach grows from 0 to 1 over the first 16 ticks; tick 8 gives 0.5.
        actor.cinematicReach = clamp(tick / (float) GRIP);
        class_243 pos = player.method_19538().method_1019(forward(startYaw).method_1021(-dist));
        // Snaps only on the first tick; later moves interpolate from the previous position.
        placeActor(pos, headPitch, tick <= 1);
    }

    /** Moves the actor; with snap the previous-frame values are set too, so it does not interpolate. */
    private static void placeActor(class_243 pos, float headPitch, boolean snap) {
        UnknownEntity e = actor;
        // Both sets of previous coordinates get the same value, so a snap leaves nothing to
        // interpolate from.
        double ox = snap ? pos.field_1352 : e.method_23317();
        double oy = snap ? pos.field_1351 : e.method_23318();
        double oz = snap ? pos.field_1350 : e.method_23321();
        e.field_6014 = ox;
        e.field_6036 = oy;
        e.field_5969 = oz;
        e.field_6038 = ox;
        e.field_5971 = oy;
        e.field_5989 = oz;
        e.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        e.method_18799(class_243.field_1353);
        // Every yaw field is set, so body and head point the same way as the player did at start.
        e.method_36456(startYaw);
        e.field_5982 = startYaw;
        e.method_5847(startYaw);
        e.field_6259 = startYaw;
        e.method_5636(startYaw);
        e.field_6220 = startYaw;
        e.field_6004 = snap ? headPitch : e.method_36455();
        e.method_36457(headPitch);
    }

    private static void removeActor(class_310 mc) {
        if (actor != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(actor.method_5628(), class_1297.class_5529.field_26999);
        }
        // Cleared even when there is no world to remove it from.
        actor = null;
    }

    private static void finish(class_310 mc) {
        removeActor(mc);
        running = false;
        onFloor = false;
        mc.field_1690.field_1842 = savedHideGui;
    }

    private static void look(class_746 player, float yaw, float pitch) {
        // The old rotation is copied first so rendering interpolates smoothly from the previous
        // tick's view.
        player.field_5982 = player.method_36454();
        player.field_6004 = player.method_36455();
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.method_5847(yaw);
        player.method_5636(yaw);
    }

    /** Stops all player movement except falling. */
    private static void freeze(class_746 player) {
        // Keeps only downward vertical speed, so the player can still fall but cannot rise.
        player.method_18800(0.0, Math.min(0.0, player.method_18798().field_1351), 0.0);
        player.field_6212 = 0.0F;
        player.field_6250 = 0.0F;
        player.method_5728(false);
        player.method_6100(false);
    }

    /** How far to lower the camera: a quick fall to the floor, a hold, then a smooth rise. */
    public static float cameraDrop(float partial) {
        if (!running || !onFloor) return 0;
        float fall = floorTick + partial;
        // Quadratic fall: at 3 ticks the drop is 1.15 × 0.25 ≈ 0.29.
        if (fall < FALL_TICKS) {
            float ramp = fall / FALL_TICKS;
            return FLOOR_DROP * ramp * ramp; // accelerating into the floor
        }
        float riseStart = RED_TICKS;
        if (fall > riseStart) {
            // Rises over 20 ticks; at 110 the drop is half, 0.575.
            return FLOOR_DROP * (1 - smooth(clamp((fall - riseStart) / RISE_TICKS)));
        }
        return FLOOR_DROP;
    }

    public static float shakeYaw(float partial) {
        return amplitude(partial) * wobble(37.1, 0.0);
    }

    public static float shakePitch(float partial) {
        return amplitude(partial) * 0.7F * wobble(53.3, 1.7);
    }

    private static float amplitude(float partial) {
        if (!running) return 0;
        if (onFloor) {
            float fall = floorTick + partial;
            // Falls from 4 to near 0 over 12 ticks, then holds at 0.25.
            return fall < 12 ? 4.0F * (1 - fall / 12) : 0.25F; // impact jolt, then a light shudder
        }
        float t = tick + partial;
        if (t < GRIP) {
            // 0.1 rising to 0.5 by GRIP, then 7 at the grab falling to 2 by tick 21, 2.5 until 28,
            // 0.4 for the last turn tick, and 8 on the face.
            return 0.1F + 0.4F * t / GRIP;
        }
        if (t < 21.0F) {
            return 7.0F - (t - GRIP);
        }
        if (t < TURN_END) {
            return 2.5F;
        }
        if (t < FACE) {
            return 0.4F;
        }
        return 8.0F;
    }

    /** Two layered sines over the cinematic's tick count. */
    private static float wobble(double freq, double phase) {
        // 0.05 per tick turns ticks into seconds at 20 ticks a second; partial is not used, so the
        // shake moves once per tick. The result stays within ±1.
        double time = (tick + floorTick) * 0.05 + phase;
        return (float) (Math.sin(time * freq) * 0.60 + Math.sin(time * freq * 1.73 + phase * 2.1) * 0.40);
    }

    private static void render(class_332 g, float partial) {
        if (!running) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1755 != null) return;

        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();

        if (onFloor) {
            // a few black frames on impact
            if (floorTick < 3) {
                // Black for the first three floor ticks.
                g.method_25294(0, 0, w, h, 0xFF000000);
            }
            return;
        }

        float t = tick + partial;
        if (t >= FACE) {
            renderFace(g, w, h, t);
            return;
        }

        // Darkens from 0.35 to 0.7 until the grab, then 0.75.
        float dark = t < GRIP ? 0.35F + 0.35F * t / GRIP : 0.75F;
        vignette(g, w, h, dark);
        // The hand slides fully in from 10 to 20 and would slide out from 26; the face return
        // above stops it being drawn from tick 29.
        if (t > 10.0F && t < 34.0F) {
            float in = clamp((t - 10.0F) / 10.0F);
            float out = clamp((t - 26.0F) / 8.0F);
            float grip = t >= GRIP ? 1.0F : 0.35F * in;
            drawHand(g, w, h, 1.0F - in + out, grip);
        }
        // white flash as the hand grabs
        if (t >= GRIP && t < GRIP + 2) {
            g.method_25294(0, 0, w, h, 0x55FFFFFF);
        }
    }

    /** Full-screen face, slowly zooming in and jittering, over black with flickering tints. */
    private static void renderFace(class_332 g, int w, int h, float t) {
        // Zoom grows from 1.35 to 1.55 over 8 ticks, and the jitter moves it up to 22 px each way.
        float u = clamp((t - FACE) / 8.0F);
        float zoom = 1.35F + 0.2F * u;
        int jitter = 22;
        int dx = (int) (wobble(91.0, 0.3) * jitter);
        int dy = (int) (wobble(77.0, 2.2) * jitter);
        int drawW = (int) (w * zoom);
        int drawH = (int) (h * zoom);
        g.method_25294(0, 0, w, h, 0xFF000000);
        // The whole texture is stretched to the zoomed screen size, so its proportions follow the
        // screen.
        g.method_25293(FACE_TEX, (w - drawW) / 2 + dx, (h - drawH) / 2 + dy, drawW, drawH,
            0.0F, 0.0F, FACE_W, FACE_H, FACE_W, FACE_H);
        int frame = (int) t;
        // A white wash for the first three face ticks, then red on even ticks and darkening on odd
        // multiples of five.
        if (t < 32.0F) {
            g.method_25294(0, 0, w, h, 0xAAFFFFFF);
        } else if (frame % 2 == 0) {
            g.method_25294(0, 0, w, h, 0x66AA0000);
        } else if (frame % 5 == 0) {
            g.method_25294(0, 0, w, h, 0xAA000000);
        }
    }

    /** Dark bands around the screen edges, strongest at the outside. */
    static void vignette(class_332 g, int w, int h, float strength) {
        final int bands = 5;
        for (int i = 0; i < bands; i++) {
            // At strength 0.75 alpha goes from 62 at the edge down to 12 for the innermost band.
            int a = (int) (strength * 208 * (bands - i) / bands / 2.5F);
            int col = class_3532.method_15340(a, 0, 255) << 24;
            // Each band is an inset ring one-twentieth of the screen thick; five of them cover the
            // outer quarter.
            int ox = i * w / (bands * 4);
            int oy = i * h / (bands * 4);
            int tx = w / (bands * 4) + 1;
            int ty = h / (bands * 4) + 1;
            g.method_25294(ox, oy, w - ox, oy + ty, col);
            g.method_25294(ox, h - oy - ty, w - ox, h - oy, col);
            g.method_25294(ox, oy + ty, ox + tx, h - oy - ty, col);
            g.method_25294(w - ox - tx, oy + ty, w - ox, h - oy - ty, col);
        }
    }

    /** A dark hand reaching in from the right screen edge.
     *  @param slide 0 = fully in, larger values push it off screen
     *  @param grip  0 = open fingers, 1 = closed */
    static void drawHand(class_332 g, int w, int h, float slide, float grip) {
        class_4587 p = g.method_51448();
        p.method_22903();
        // At slide 0 the palm sits just inside the right edge; each unit of slide pushes it 260 px
        // further right.
        p.method_46416(w + 30 + slide * 260.0F, h * 0.58F, 0.0F);
        p.method_22907(class_7833.field_40718.rotationDegrees(-18.0F));
        // forearm and palm
        g.method_25294(0, -34, 300, 34, ARM);
        g.method_25294(-70, -42, 4, 42, SKIN);

        // Rotations build up along each finger, so a fully closed grip curls it 28 + 40 + 35 =
        // 103°.
        for (int i = 0; i < 4; i++) {
            p.method_22903();
            p.method_46416(-66.0F, -33 + i * 22, 0.0F);
            p.method_22907(class_7833.field_40718.rotationDegrees((i - 1.5F) * 7.0F - grip * 28.0F));
            g.method_25294(-62, -7, 0, 7, SKIN);

            p.method_46416(-60.0F, 0.0F, 0.0F);
            p.method_22907(class_7833.field_40718.rotationDegrees(-grip * 40.0F));
            g.method_25294(-50, -6, 0, 6, SKIN);

            p.method_46416(-48.0F, 0.0F, 0.0F);
            p.method_22907(class_7833.field_40718.rotationDegrees(-grip * 35.0F));
            g.method_25294(-26, -4, 0, 4, CLAW);
            p.method_22909();
        }

        // thumb
        p.method_22903();
        p.method_46416(-30.0F, 40.0F, 0.0F);
        p.method_22907(class_7833.field_40718.rotationDegrees(60.0F + grip * 20.0F));
        g.method_25294(-55, -8, 0, 8, SKIN);
        p.method_22909();
        // Matches the push at the start of drawHand().
        p.method_22909();
    }

    /** Horizontal unit vector the given yaw faces. */
    private static class_243 forward(float yawDeg) {
        // 0.017453292 is π/180, turning degrees into radians.
        float facing = yawDeg * 0.017453292F;
        return new class_243(-class_3532.method_15374(facing), 0.0,
            class_3532.method_15362(facing));
    }

    private static float clamp(float v) {
        return class_3532.method_15363(v, 0, 1);
    }

    /**
     * Does not clamp; callers pass values already clamped to 0 to 1.
     */
    private static float smooth(float t) {
        return t * t * (3 - 2 * t);
    }
}
