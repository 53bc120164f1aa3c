package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * A full-screen scare: her face with the screamer sound, then a red wash that
 * pulses with the heartbeat. Variants show only the red, only the face, or the
 * red followed by the {@link CluePing} when it fades.
 */
@Environment(EnvType.CLIENT)
public final class ScareFlash {
    /** How long the face and scream stay up, in ticks. */
    private static final int SCREAM_TICKS = 58;
    /** How long the red wash stays up, in ticks. */
    private static final int RED_TICKS = 100;

    /** > 0 while the face is up. */
    private static int screamTicks;
    /** > 0 while the red pop is up. */
    private static int redTicks;
    /** Play the clue ping when this red fades. */
    private static boolean pingWhenRedEnds;
    /** Face and scream with no red afterwards. */
    private static boolean faceOnly;

    private ScareFlash() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The face phase runs alone. The red only counts down once screamTicks reaches 0.
            if (screamTicks > 0) {
                screamTicks--;
                if (screamTicks == 0) {
                    // The face is over: cut the scream and hand over to the red pop.
                    ScreamerSound.stop();
                    if (faceOnly) {
                        // Face only: no red follows.
                        faceOnly = false;
                        // This returns before the red is set, so a face-only scare leaves redTicks
                        // at 0.
                        return;
                    }
                    redTicks = RED_TICKS;
                    HeartbeatSound.start();
                }
                return;
            }
            if (redTicks > 0) {
                redTicks--;
                HeartbeatSound.tick();
                if (redTicks == 0) {
                    HeartbeatSound.stop();
                    if (pingWhenRedEnds) {
                        pingWhenRedEnds = false;
                        // The clue pings as the screen clears.
                        CluePing.play();
                    }
                }
            }
        });
        HudRenderCallback.EVENT.register((graphics, tickDelta) ->
                render(graphics, tickDelta.method_60637(true)));
        // The reset runs on the client thread, so no face, red or ping carries into the next
        // world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
            // Stop a playing screamer instead of orphaning it.
            if (screamTicks > 0) ScreamerSound.stop();
            // The heartbeat is stopped only if either phase was running.
            if (screamTicks > 0 || redTicks > 0) HeartbeatSound.stop();
            screamTicks = 0;
            redTicks = 0;
            pingWhenRedEnds = false;
            faceOnly = false;
        }));
    }

    /** True while the face is up. */
    public static boolean isFaceUp() { return screamTicks > 0; }

    /** True while the red pop has not faded. */
    public static boolean isRedUp() { return redTicks > 0; }

    /** The red overlay alone, with the heartbeat, and no ping after it. */
    public static void startRedOnly() {
        // This replaces any face in progress and any pending ping.
        if (screamTicks > 0) ScreamerSound.stop();
        screamTicks = 0;
        pingWhenRedEnds = false;
        redTicks = RED_TICKS;
        HeartbeatSound.start();
    }

    /** The red overlay alone, with the heartbeat; the clue pings when it fades. */
    public static void startWake() {
        if (screamTicks > 0) ScreamerSound.stop();
        screamTicks = 0;
        pingWhenRedEnds = true;
        redTicks = RED_TICKS;
        HeartbeatSound.start();
    }

    /** Face and scream, then the red pop. */
    public static void start() {
        begin();
    }

    /** Face and scream, with no red after it. */
    public static void startFaceOnly() {
        begin();
        // This must come after begin(), which clears faceOnly.
        faceOnly = true;
    }

    /**
     * This resets every phase flag, so a new scare fully replaces the old one.
     */
    private static void begin() {
        screamTicks = SCREAM_TICKS;
        redTicks = 0;
        faceOnly = false;
        pingWhenRedEnds = false;
        // The scream plays alone: stop the heartbeat and the camera static.
        HeartbeatSound.stop();
        CameraStaticSound.stop();
        // Stopped again when the face ends.
        ScreamerSound.play();
    }

    private static void render(class_332 graphics, float partial) {
        if (screamTicks <= 0 && redTicks <= 0) return;
        class_310 mc = class_310.method_1551();
        // Nothing is drawn with a screen open or without a player, though the timers keep running.
        if (mc.field_1724 == null || mc.field_1755 != null) return;

        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();

        if (screamTicks > 0) {
            HauntNoiseOverlay.drawScreamer(graphics, mc, w, h, screamTicks);
            return;
        }

        // Red pop: a flat wash pulsing with the heartbeat, fading out over its last second.
        float fade = redTicks < 20 ? redTicks / 20.0f : 1.0f;
        float beat = HeartbeatSound.pulse();
        // A beat of 0 gives alpha 90 and a beat of 1 gives 220. Scaled by fade, then clamped to
        // 0..220.
        int alpha = (int) ((90.0f + beat * 130.0f) * fade);
        alpha = Math.max(0, Math.min(220, alpha));
        graphics.method_25294(0, 0, w, h, (alpha << 24) | 0x6E0000);
    }
}
