package net.valdania.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.valdania.network.NotifyPayload;

/**
 * Keeps the hatch at the standing lead sealed once the story has started, until it is celebrated,
 * reshapes an old shaft left under it, and warns players who come close while it is sealed.
 */
public final class HatchSeal {

    private static final int CHECK_EVERY = 20;
    /**
     * The cooldown is counted in level ticks, but it is only checked every CHECK_EVERY ticks.
     */
    private static final int NOTICE_COOLDOWN = 400;
    /**
     * Entries are removed only by resetSession.
     */
    private static final Map<UUID, Long> noticed = new HashMap<>();

    private HatchSeal() {
    }

    public static void tick(class_3218 level) {
        if (level.method_8510() % CHECK_EVERY != 0) return;
        StoryData data = StoryData.get(level);
        class_2338 hatch = data.getNextLead();
        if (!data.isStarted() || hatch.equals(class_2338.field_10980) || !level.method_8477(hatch)) return;

        // a shaft from an older world is brought to the current shape
        if (TunnelGenerator.hasOldShaft(level, hatch)) {
            // The shaft is reshaped before the seal is set, so sealing acts on the current shape.
            TunnelGenerator.reshapeShaft(level, hatch);
        }

        boolean sealed = !data.isCelebrated();
        class_2680 state = level.method_8320(hatch);
        // The seal is placed only into air, so a block already there is kept. Unsealing removes
        // only the seal block itself.
        if (sealed && state.method_26215()) {
            level.method_8652(hatch, class_2246.field_10499.method_9564(), 3);
        } else if (!sealed && state.method_27852(class_2246.field_10499)) {
            level.method_8652(hatch, class_2246.field_10124.method_9564(), 3);
        }

        if (sealed) warnNearby(level, hatch);
    }

    /** a player right by the sealed hatch gets a sound and a personal line, at most once per cooldown. */
    private static void warnNearby(class_3218 level, class_2338 hatch) {
        long now = level.method_8510();
        for (class_3222 player : level.method_18456()) {
            if (player.method_7337() || player.method_7325()) continue;
            double dx = player.method_23317() - (hatch.method_10263() + 0.5);
            double dz = player.method_23321() - (hatch.method_10260() + 0.5);
            // Horizontal distance squared against 2.2 * 2.2 = 4.84, so no square root is taken.
            if (dx * dx + dz * dz > 2.2 * 2.2) continue;            // within 2.2 blocks across
            if (Math.abs(player.method_23318() - hatch.method_10264()) > 2.5) continue;

            Long last = noticed.get(player.method_5667());
            // The time is stored only when a warning goes out. E.g. warned at tick 1000 means not
            // again before 1400.
            if (last != null && now - last < NOTICE_COOLDOWN) continue;
            noticed.put(player.method_5667(), now);

            level.method_8396(null, hatch, class_3417.field_15131, class_3419.field_15245, 0.8f, 0.6f);
            NotifyPayload.send(player, "unknown.hatch.title", "unknown.hatch.line", 0xAAAAAA);
        }
    }

    public static void resetSession() {
        noticed.clear();
    }
}
