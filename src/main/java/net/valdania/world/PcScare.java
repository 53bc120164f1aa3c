/*
 * Runs a one-off scare at a basement computer and later undoes part of it. tryTrigger checks the
 * computer's state and marks the scare played. It then opens a doorway and removes a torch at
 * fixed offsets from the computer's house origin, spawns an UnknownEntity in the doorway facing
 * the player, and sends the player a ScareFlashPayload. The removed block is remembered in a
 * static list shared by all levels. tick must be called regularly so it counts each entry down and
 * puts the block back, while resetSession drops pending entries without restoring them.
 */
package net.valdania.world;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.valdania.UnknownMod;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.entity.UnknownEntity;
import net.valdania.network.ScareFlashPayload;

public final class PcScare {
    /**
     * Pending block restorations, held only in memory; an entry cleared by resetSession leaves its
     * block in the altered state.
     */
    private static final List<Restore> RESTORES = new ArrayList<>();

    private PcScare() {
    }

    public static void resetSession() {
        RESTORES.clear();
    }

    public static void tick(class_3218 level) {
        if (RESTORES.isEmpty()) {
            return;
        }
        Iterator<Restore> iterator = RESTORES.iterator();
        while (iterator.hasNext()) {
            Restore restore = iterator.next();
            // Each call counts down every entry, not only those queued for the level passed in.
            restore.ticks--;
            if (restore.ticks <= 0) {
                // An entry queued for another level is dropped at zero without its block being put
                // back.
                if (restore.level == level) {
                    level.method_8652(restore.pos, restore.state, 3);
                }
                iterator.remove();
            }
        }
    }

    public static boolean tryTrigger(class_3222 player, class_2338 computerPos, boolean force) {
        class_3218 level = player.method_51469();
        if (!(level.method_8321(computerPos) instanceof ComputerBlockEntity computer)) {
            return false;
        }
        if (!computer.isBasementTerminal()) {
            return false; // only the basement terminal runs the scripted scare
        }
        // Without force, the scare needs a broken signal and must not have played yet. Force skips
        // both checks but still needs a basement terminal and a house origin.
        if (!force && (!computer.isSignalBroken() || computer.isScarePlayed())) {
            return false;
        }
        class_2338 houseOrigin = computer.getHouseOrigin();
        // A house origin equal to class_2338.field_10980 is treated as no house, and nothing
        // happens.
        if (houseOrigin.equals(class_2338.field_10980)) {
            return false;
        }
        // This is marked before any block changes, so a later unforced call returns false even if
        // the spawn below yields no entity.
        computer.setScarePlayed(true);

        // Offsets are fixed relative to the origin: for origin (100, 64, 200) the floor is y 59,
        // the feet y 60, the doorway (105, 60, 204) and the torch (103, 60, 202).
        int floorY = houseOrigin.method_10264() - 5;
        int feetY = floorY + 1;
        class_2338 doorway = new class_2338(houseOrigin.method_10263() + 5, feetY,
                houseOrigin.method_10260() + 4);

        // The doorway cell and the two cells above it become air.
        level.method_8652(doorway, class_2246.field_10124.method_9564(), 3);
        level.method_8652(doorway.method_10084(), class_2246.field_10124.method_9564(), 3);
        level.method_8652(doorway.method_10086(2), class_2246.field_10124.method_9564(), 3);

        flickerTorch(level, new class_2338(houseOrigin.method_10263() + 3, feetY, houseOrigin.method_10260() + 2));

        // Spawn the entity in the opened doorway, looking at the player.
        UnknownEntity unknown = UnknownMod.UNKNOWN_ENTITY.method_5883(level);
        // Creation may yield null; the flash packet is still sent and true is still returned.
        if (unknown != null) {
            // Centred on the doorway block at yaw 180, matching the body and head rotations set
            // next.
            unknown.method_5808(doorway.method_10263() + 0.5D, doorway.method_10264(), doorway.method_10260() + 0.5D,
                    180.0F, 0.0F);
            unknown.configureScare(houseOrigin, 36);
            unknown.method_5875(true);
            unknown.method_5636(180.0F);
            unknown.method_5847(180.0F);
            level.method_8649(unknown);
            // The look target, the player's eye position, is set after the entity has been added
            // to the level.
            unknown.method_5988().method_20248(player.method_23317(), player.method_23320(), player.method_23321());
        }

        ServerPlayNetworking.send(player, new ScareFlashPayload());
        return true;
    }

    private static void flickerTorch(class_3218 level, class_2338 pos) {
        class_2680 original = level.method_8320(pos);
        // An air cell has nothing to remove, so no restore is queued.
        if (original.method_26215()) {
            return;
        }
        level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        // With 32, the block reappears on the 32nd tick call after this one, when the count
        // reaches zero.
        RESTORES.add(new Restore(level, pos, original, 32));
    }

    /**
     * One queued restoration: the level and position, the block state to put back and the tick
     * calls still left before it is applied.
     */
    private static final class Restore {
        final class_3218 level;
        final class_2338 pos;
        final class_2680 state;
        int ticks;

        Restore(class_3218 level, class_2338 pos, class_2680 state, int ticks) {
            this.level = level;
            this.pos = pos;
            this.state = state;
            this.ticks = ticks;
        }
    }
}
