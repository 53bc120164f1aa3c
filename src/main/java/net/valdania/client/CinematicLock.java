package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * The player freeze for every way we drive the camera.
 *
 *   • When a scripted sequence runs we run our own camera, so the body has to stand perfectly still:
 *     no movement, and no stray yaw from the mouse turning you around underneath the shot.
 *   • When a live camera session runs, body and look are frozen as well.
 *
 * One policy, here, so the movement lock and the look lock can't drift apart.
 */
@Environment(EnvType.CLIENT)
public final class CinematicLock {

    private CinematicLock() {}

    /** Swallow queued key presses so something held when the cinematic fires doesn't act later. */
    public static void register() {
        // Runs at the start of each tick, so presses queued since the last tick are drained before
        // that tick's own input handling can act on them.
        ClientTickEvents.START_CLIENT_TICK.register(CinematicLock::swallowKeys);
    }

    /** A SCRIPTED cinematic owns the camera and the body. The live camera session is not counted here. */
    public static boolean isScripted() {
        // Any one of these is enough. A new scripted cinematic missing from this list gets no body
        // or look lock and no key draining.
        return JumpscareCinematic.isRunning()
                || FallCinematic.isRunning()
                || CrawlerHaunt.locksPlayer()
                || MirrorScene.locksPlayer()
                || CeilingCollapse.locksPlayer()
                || SpareCinematic.isRunning()
                || HunterVision.locksPlayer()
                || LostCinematic.isRunning()
                || StationHaunt.locksPlayer()
                || EndingCinematic.isRunning()
                || ArchiveSiege.locksPlayer()
                || TurnScreamer.isRunning();
    }

    /** Body fully frozen — no walking. */
    public static boolean locksBody() {
        // Same condition as locksLook. The class contract keeps the two in step, so change both
        // together.
        return isScripted() || LiveCameraSession.isActive();
    }

    /** Look frozen, so a mouse twitch can't turn the camera. */
    public static boolean locksLook() {
        return isScripted() || LiveCameraSession.isActive();
    }

    private static void swallowKeys(class_310 mc) {
        // Only scripted cinematics drain keys; the live camera session never does. Nothing is
        // drained while field_1755 is set.
        if (!isScripted() || mc.field_1755 != null) return;
        class_304.method_1437();
        for (class_304 key : mc.field_1690.field_1839) {
            while (key.method_1436()) {
                // drain — otherwise a queued attack/jump/inventory fires the instant control returns
            }
        }
    }
}
