/*
 * Runs a client-side camera sequence for a computer. start moves the player to a fixed spot in
 * front of the computer's doorway, or keeps their current view if there is no doorway, then hides
 * the GUI and starts the overlay and static sound. The tick handler, once register has hooked it,
 * counts ticks and re-pins the player every tick. At tick 50 it starts the lunge and locks the
 * exit, and when CameraLunge stops running it ejects the player to the computer and starts
 * TurnScreamer. All state is static and shared by these methods.
 */
package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.EndHauntPayload;

/** Hijacks the computer screen into a cinematic first-person camera feed. */
@Environment(EnvType.CLIENT)
public final class LiveCameraSession {

    private static boolean active = false;
    /**
     * Compared against this constant later to mean "no computer recorded", which skips
     * markCameraBroken.
     */
    private static class_2338 computerPos = class_2338.field_10980;

    private static float lockYaw;
    private static float lockPitch;
    private static double lockX;
    private static double lockY;
    private static double lockZ;
    /**
     * False when no doorway was found, so the tick handler neither pins the position nor starts
     * the lunge.
     */
    private static boolean hasLockPos;

    private static boolean savedHideGui;
    /**
     * Stops a second start without a stop in between from saving the forced value over the
     * player's own setting.
     */
    private static boolean savedHideGuiValid = false;

    private static int ageTicks;
    private static boolean lunged;

    private LiveCameraSession() {}

    public static boolean isActive() { return active; }
    public static class_2338 getComputerPos() { return computerPos; }
    public static int ageTicks() { return ageTicks; }

    /** Set once the scare has begun. */
    private static boolean scareStarted;
    /** While true, Escape must not close the hallway (set by scare; cleared by screamer). */
    private static boolean exitLocked;
    /** Cached id of the doorway haunt entity. */
    private static int hauntEntityId = Integer.MIN_VALUE;

    /** Registers the client tick handler that drives the shake + screamer. */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!active || client.field_1724 == null) return;
            ageTicks++;
            CameraStaticSound.tick();

            // ── Scare begins (cinematic lurch) ─────────────────────────────
            if (!lunged && ageTicks >= 50) {
                lunged = true;
                scareStarted = true;
                exitLocked = true;
                if (hasLockPos) {
                    UnknownEntity haunt = findHaunt(client);
                    // The face point sits 1.62 above the pinned feet position.
                    class_243 facePos = new class_243(lockX, lockY + 1.62, lockZ);
                    CameraLunge.start(haunt, facePos, lockYaw, lockPitch);
                    UnknownModClient.requestLunge(); // the server pins him in front of the lens
                }
                // After the lunge, the camera is marked broken
                if (!computerPos.equals(class_2338.field_10980)) {
                    UnknownModClient.markCameraBroken(computerPos);
                }
            }

            // ── After the face rush: eject + full jumpscare (does not wait
            //    on the haunt entity) ─────────────────────────────────────
            if (lunged && !CameraLunge.isRunning()) {
                // pc is read before the eject so the screamer gets the same computer.
                class_2338 pc = computerPos;
                ejectAfterScreamer();
                TurnScreamer.start(pc);
                return;
            }

            // ── Exit on key press unless the scare has locked the exit ────
            if (client.field_1690.field_1832.method_1434()) {
                // The key and the flag it sets are cleared every time, so the press is used up
                // even while the exit is locked.
                client.field_1690.field_1832.method_23481(false);
                client.field_1724.method_5660(false);
                if (!exitLocked) {
                    returnToComputer();
                    return;
                }
            }

            // ── Keep player pinned on the hallway spawn ───────────────────
            class_746 player = client.field_1724;
            // Pinning again every tick cancels any movement. Both current and previous rotation
            // fields get the shaken yaw and pitch, so nothing shows between frames except the
            // shake. Velocity and movement input are zeroed too.
            if (hasLockPos) player.method_5814(lockX, lockY, lockZ);
            float yaw = lockYaw + CameraLunge.shakeYaw();
            float pitch = lockPitch + CameraLunge.shakePitch();
            player.method_36456(yaw);
            player.method_36457(pitch);
            player.field_5982 = yaw;
            player.field_6004 = pitch;
            player.method_5847(yaw);
            player.field_6259 = yaw;
            player.method_18800(0, 0, 0);
            player.field_6212 = 0;
            player.field_6250 = 0;
            player.method_5728(false);
            player.method_6100(false);
        });
    }

    public static void start(class_2338 computerPos, ComputerBlockEntity computer) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null || computer == null) return;

        LiveCameraSession.computerPos = computerPos.method_10062();

        // Doorway: use the stamped house origin on the computer, else its doorway pos.
        UnknownModClient.requestDoorwayHaunt(computerPos);

        class_2338 origin = computer.getHouseOrigin();
        // Example: origin (100,64,200) gives door (105,65,200), so the player is placed at
        // (105.5,65,206.2) facing yaw 180, pitch 6. If the origin is the sentinel, the stored
        // doorway position is used instead.
        class_2338 door = origin.equals(class_2338.field_10980) ? computer.getDoorwayPos()
                : origin.method_10069(5, 1, 0);
        if (!door.equals(class_2338.field_10980)) {
            double x = door.method_10263() + 0.5;
            double y = door.method_10264();
            double z = door.method_10260() + 6.2;
            player.method_5814(x, y, z);
            lockX = x;
            lockY = y;
            lockZ = z;
            hasLockPos = true;
            lockYaw = 180f;
            lockPitch = 6f;
        } else {
            hasLockPos = false;
            lockYaw = player.method_36454();
            lockPitch = player.method_36455();
        }
        player.method_36456(lockYaw);
        player.method_36457(lockPitch);
        player.field_5982 = lockYaw;
        player.field_6004 = lockPitch;
        player.method_5847(lockYaw);

        // Saved once, then forced on while the feed runs; stopEffects restores it.
        if (!savedHideGuiValid) {
            savedHideGui = mc.field_1690.field_1842;
            savedHideGuiValid = true;
        }
        mc.field_1690.field_1842 = true;

        // Per-session counters are reset before active turns on, so the tick handler never sees
        // values from an earlier session.
        ageTicks = 0;
        lunged = false;
        scareStarted = false;
        exitLocked = false;
        hauntEntityId = Integer.MIN_VALUE;
        active = true;
        HauntNoiseOverlay.activate(320);
        HauntNoiseOverlay.setLiveCameraMode(true);
        CameraStaticSound.start();
        // Closes the current screen so the world view shows.
        mc.method_1507(null);
    }

    /** Handles Escape while the camera feed is active. Returns true if handled. */
    public static boolean handleEscape() {
        // Returns true whenever the session is active, even when Escape does nothing because the
        // exit is locked.
        if (!active) return false;
        // During the scare: never open the computer, just swallow Escape.
        if (exitLocked) return true;
        returnToComputer();
        return true;
    }

    /** After the screamer owns the full sequence: put player back at the PC (no second jumpscare). */
    public static void ejectAfterScreamer() {
        // Unlike returnToComputer, this opens no ComputerScreen and zeroes the player's velocity.
        if (!active) return;
        exitLocked = false;
        ClientPlayNetworking.send(new EndHauntPayload());
        stopEffects();

        class_310 mc = class_310.method_1551();
        class_2338 pos = computerPos;
        hasLockPos = false;
        active = false;

        if (mc.field_1724 != null) {
            mc.field_1724.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 1.15);
            mc.field_1724.method_36456(180f);
            mc.field_1724.method_36457(10f);
            mc.field_1724.method_18800(0, 0, 0);
        }
    }

    /**
     * Tries the cached id first, then scans UnknownEntity instances in the player's box grown by
     * 32 and caches the first doorway haunt it finds. Returns null if there is no world, no player
     * or no match, and that null is what CameraLunge.start receives.
     */
    private static UnknownEntity findHaunt(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        if (hauntEntityId != Integer.MIN_VALUE) {
            class_1297 e = mc.field_1687.method_8469(hauntEntityId);
            if (e instanceof UnknownEntity u && u.isDoorwayHaunt()) return u;
        }
        for (UnknownEntity u : mc.field_1687.method_18467(UnknownEntity.class,
                mc.field_1724.method_5829().method_1014(32.0))) {
            if (u.isDoorwayHaunt()) {
                hauntEntityId = u.method_5628();
                return u;
            }
        }
        return null;
    }

    /** Normal door exit (no scare). */
    public static void returnToComputer() {
        // Puts the player 1.15 past the computer's block on z, facing yaw 180, then reopens the
        // computer screen.
        if (!active) return;
        ClientPlayNetworking.send(new EndHauntPayload());
        stopEffects();

        class_310 mc = class_310.method_1551();
        class_2338 pos = computerPos;
        hasLockPos = false;
        active = false;

        if (mc.field_1724 != null) {
            mc.field_1724.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 1.15);
            mc.field_1724.method_36456(180f);
            mc.field_1724.method_36457(10f);
        }
        mc.method_1507(new ComputerScreen(pos));
    }

    /**
     * Restores the GUI setting only once per save, so a second call leaves it alone.
     */
    public static void stopEffects() {
        class_310 mc = class_310.method_1551();
        HauntNoiseOverlay.clear();
        CameraStaticSound.stop();
        if (savedHideGuiValid) {
            mc.field_1690.field_1842 = savedHideGui;
            savedHideGuiValid = false;
        }
    }

    /**
     * Ends the session without moving the player, opening a screen or clearing hasLockPos.
     */
    public static void forceStop() {
        if (!active) return;
        ClientPlayNetworking.send(new EndHauntPayload());
        stopEffects();
        active = false;
    }
}
