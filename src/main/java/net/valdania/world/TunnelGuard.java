package net.valdania.world;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.valdania.world.pipes.PipeWorld;
import net.valdania.world.station.StationWorld;

/**
 * Stops survival players from breaking protected story blocks: everything in the pipe and station
 * dimensions, the case sites, and the tunnel shaft down to the lead.
 */
public final class TunnelGuard {

    private static final int SHAFT_RADIUS = 3;

    private TunnelGuard() {
    }

    public static void register() {
        // Veto both the attack and the break of a protected block.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) ->
                protects(level, player, pos) ? class_1269.field_5814 : class_1269.field_5811);
        // Returning false cancels the break.
        PlayerBlockBreakEvents.BEFORE.register(
                (level, player, pos, state, blockEntity) -> !protects(level, player, pos));
    }

    public static boolean protects(class_1937 level, class_1657 player, class_2338 pos) {
        // This check runs first, so these players pass even in the pipe and station dimensions.
        if (player.method_7337() || player.method_7325()) {
            return false; // builders edit freely
        }
        if (level.method_27983().equals(PipeWorld.PIPES) || level.method_27983().equals(StationWorld.STATION)) {
            return true; // the whole pipe and station dimensions
        }
        // The case sites and the shaft are guarded only in this one dimension.
        if (level instanceof class_3218 server && level.method_27983().equals(class_1937.field_25179)) {
            if (VisionCorridor.protects(player, pos) || CaseThree.protects(server, pos)
                    || CaseFour.protects(server, pos)) {
                return true;
            }
            class_2338 hatch = StoryData.get(server).getNextLead();
            if (hatch.equals(class_2338.field_10980)) {
                return false; // no tunnel yet
            }
            // This is a 7 by 7 column matching the surface pad. For a hatch at y 70 it covers y 36
            // to 72, one block below the pit's closing block and one above the air cleared over
            // the pad.
            return Math.abs(pos.method_10263() - hatch.method_10263()) <= SHAFT_RADIUS
                    && Math.abs(pos.method_10260() - hatch.method_10260()) <= SHAFT_RADIUS
                    && pos.method_10264() <= hatch.method_10264() + 2
                    // Down to just below the pit bottom.
                    && pos.method_10264() >= TunnelGenerator.shaftFloorY(server, hatch)
                            - TunnelGenerator.PIT_DEPTH - 2;
        }
        return false;
    }
}
