package net.valdania.world;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.valdania.UnknownMod;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.entity.UnknownEntity;

/**
 * The basement terminal haunt. Activating the terminal moves the player onto the front step,
 * locked facing the house 6.2 blocks from the doorway, while the haunt appears in the open
 * doorway looking at them. A lunge pins the haunt right in front of the player. The lock lasts
 * until {@link #endAllForPlayer} is called.
 */
public final class DoorwayHaunt {

    /** player UUID -> {x, y, z} of the locked standing spot. */
    private static final Map<UUID, double[]> LOCKED = new ConcurrentHashMap<>();
    /** player UUID -> the terminal that started the encounter (for the way out). */
    private static final Map<UUID, class_2338> RETURN_PC = new ConcurrentHashMap<>();
    /** players currently pinned in a lunge. */
    private static final Set<UUID> LUNGED = ConcurrentHashMap.newKeySet();

    private DoorwayHaunt() {
    }

    /** clears all haunt state for a new session. */
    public static void resetSession() {
        // This state is static, so locks from an earlier world would survive until this is called.
        LOCKED.clear();
        RETURN_PC.clear();
        LUNGED.clear();
    }

    /** holds every locked player in place, facing the house. */
    public static void tickLocks(class_3218 level) {
        for (class_3222 player : level.method_18456()) {
            double[] lock = LOCKED.get(player.method_5667());
            if (lock == null) continue;
            // Position, motion and rotation are forced again every tick, so any movement in
            // between is undone. Yaw 180 and pitch 6 match tryActivate.
            player.method_5859(lock[0], lock[1], lock[2]);
            player.method_18800(0, 0, 0);
            player.method_36456(180.0f);
            player.method_36457(6.0f);
            player.method_5728(false);
            if (LUNGED.contains(player.method_5667())) pinLunge(player, lock);
        }
    }

    /** pins the haunt in front of a locked player, from now on every tick. */
    public static void lungeAtLens(class_3222 player) {
        double[] lock = LOCKED.get(player.method_5667());
        // A lunge needs an active lock, because the pinned spot is taken from it.
        if (lock == null) return;
        LUNGED.add(player.method_5667());
        pinLunge(player, lock);
    }

    /** the lunge: the haunt placed just in front of the locked player, facing them. */
    private static void pinLunge(class_3222 player, double[] lock) {
        // The haunt goes 1.05 toward -z, toward the house. E.g. with the lock at doorway z + 6.2,
        // he stands at doorway z + 5.15.
        double x = lock[0], y = lock[1], z = lock[2] - 1.05; // barely more than an arm's length
        for (net.valdania.entity.UnknownEntity entity : player.method_51469().method_18467(
                net.valdania.entity.UnknownEntity.class, player.method_5829().method_1014(32))) {
            if (!entity.isDoorwayHaunt()) continue;
            entity.method_5859(x, y, z);
            entity.method_18800(0, 0, 0);
            // Yaw 0 looks toward +z, back at the player, who faces -z with yaw 180.
            entity.method_36456(0);
            entity.method_5847(0);
            entity.method_5636(0);
            entity.method_5875(true); // no gravity, so he holds the pinned spot
        }
    }

    /** starts the haunt from a basement terminal: moves the player onto the front step and spawns the haunt in the doorway. */
    public static void tryActivate(class_3222 player, class_2338 computerPos) {
        class_3218 level = player.method_51469();
        if (!(level.method_8321(computerPos) instanceof ComputerBlockEntity computer)) return;
        if (!computer.isBasementTerminal()) return;
        class_2338 origin = computer.getHouseOrigin();
        // the front door sits 5 along and 1 up from the house origin
        class_2338 doorway = !origin.equals(class_2338.field_10980) ? origin.method_10069(5, 1, 0) : computer.getDoorwayPos();
        if (doorway.equals(class_2338.field_10980)) return;

        // Earlier haunts at this doorway are removed silently first, so activating again does not
        // stack them.
        clearHauntsNear(level, doorway, true);
        openFrontDoor(level, doorway);
        if (!origin.equals(class_2338.field_10980)) VisionCorridor.prepare(level, origin);

        // teleport the player onto the front step, locked facing the house
        double standX = doorway.method_10263() + 0.5;
        double standY = doorway.method_10264();
        double standZ = doorway.method_10260() + 6.2;
        player.method_5859(standX, standY, standZ);
        player.method_18800(0, 0, 0);
        player.method_36456(180.0f);
        player.method_36457(6.0f);
        player.field_5982 = 180.0f;
        player.field_6004 = 6.0f;
        // The lock is stored before the spawn, so the player stays locked even if the entity
        // cannot be created.
        LOCKED.put(player.method_5667(), new double[]{standX, standY, standZ});
        RETURN_PC.put(player.method_5667(), computerPos.method_10062());

        // the haunt on the threshold, looking at the player
        UnknownEntity entity = UnknownMod.UNKNOWN_ENTITY.method_5883(level);
        if (entity == null) return;
        // He stands 1.5 past the doorway's block corner, on the player's side, facing +z.
        entity.method_5808(doorway.method_10263() + 0.5, doorway.method_10264(), doorway.method_10260() + 1.5, 0.0f, 0.0f);
        entity.configureDoorwayHaunt(origin.method_10062());
        entity.method_5875(true);
        entity.method_5636(0.0f);
        entity.method_5847(0.0f);
        level.method_8649(entity);
        entity.method_5988().method_20248(player.method_23317(), player.method_23320(), player.method_23321());
    }

    /** opens the front door so the haunt stands in an open doorway. */
    private static void openFrontDoor(class_3218 level, class_2338 lower) {
        var state = level.method_8320(lower);
        if (state.method_26204() instanceof class_2323) {
            // Flag 3 updates neighbours and sends the change to clients.
            level.method_8652(lower, state.method_11657(class_2323.field_10945, true), 3);
        }
        // also the upper half, if it is a door
        class_2338 upperPos = lower.method_10084();
        var upper = level.method_8320(upperPos);
        if (upper.method_26204() instanceof class_2323) {
            level.method_8652(upperPos, upper.method_11657(class_2323.field_10945, true), 3);
        }
    }

    /** ends the haunt for this player and puts them back in front of the terminal, if known. */
    public static void endAllForPlayer(class_3222 player) {
        // Lock and lunge are cleared even when no terminal is known.
        double[] lock = LOCKED.remove(player.method_5667());
        LUNGED.remove(player.method_5667());
        class_2338 pc = RETURN_PC.remove(player.method_5667());
        class_3218 level = player.method_51469();
        if (lock != null) {
            // Only the haunts at this player's own doorway, 6.2 blocks in front of the lock spot.
            clearHauntsNear(level, new class_2338((int) Math.floor(lock[0]), (int) Math.floor(lock[1]),
                    (int) Math.round(lock[2] - 6.2)), true);
        } else {
            // Without a lock, every doorway haunt within 64 blocks is removed.
            for (net.valdania.entity.UnknownEntity e : level.method_18467(net.valdania.entity.UnknownEntity.class,
                    player.method_5829().method_1014(64))) {
                if (e.isDoorwayHaunt()) e.vanishSilent(level);
            }
        }
        if (pc != null) {
            // put the player back in front of the terminal
            player.method_5859(pc.method_10263() + 0.5, pc.method_10264(), pc.method_10260() + 1.15);
            player.method_18800(0, 0, 0);
            player.method_36456(180.0f);
            player.method_36457(10.0f);
        }
    }

    /** is the player within the house bounds? */
    public static boolean isInsideHouse(class_3222 player, class_2338 origin) {
        double px = player.method_23317();
        double py = player.method_23318();
        double pz = player.method_23321();
        // For origin y 64 this allows y 58 to 69; x and z reach half a block past 0 and 11. This
        // is wider than HunterHouse.isInside.
        return px >= origin.method_10263() - 0.5 && px <= origin.method_10263() + 11 + 0.5
                && pz >= origin.method_10260() - 0.5 && pz <= origin.method_10260() + 11 + 0.5
                && py >= origin.method_10264() - 5 - 1 && py <= origin.method_10264() + 5;
    }

    /** cleanup: removes any haunt near the doorway. */
    public static void clearHauntsNear(class_3218 level, class_2338 doorway, boolean silent) {
        List<UnknownEntity> existing = level.method_18467(UnknownEntity.class,
                new class_238(doorway).method_1014(6));
        for (UnknownEntity e : existing) {
            if (!e.isDoorwayHaunt()) continue;
            // The silent removal is used when a haunt is replaced on activation.
            if (silent) e.vanishSilent(level);
            else e.vanish(level, "replace");
        }
    }
}
