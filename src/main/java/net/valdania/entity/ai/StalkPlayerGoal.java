/*
 * Makes the entity trail the nearest non-spectator player within 80 blocks, except in
 * doorway-haunt or patrol mode. Each tick it looks at the player's eyes, then paths toward them
 * when beyond MAX_DIST and halts navigation otherwise.
 */
package net.valdania.entity.ai;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.valdania.entity.UnknownEntity;

/** Keeps Unknown watching the player and paths back once it is farther than 50 blocks. */
public class StalkPlayerGoal extends class_1352 {

    private final UnknownEntity entity;
    private class_1657 targetPlayer;
    private int repositionCooldown = 0;
    private static final double MIN_DIST = 30.0;
    private static final double MAX_DIST = 50.0;

    public StalkPlayerGoal(UnknownEntity entity) {
        this.entity = entity;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (entity.isDoorwayHaunt() || entity.isPatrol()) return false;
        targetPlayer = entity.method_37908().method_18460(entity, 80.0);
        return targetPlayer != null && !targetPlayer.method_7325();
    }

    @Override
    public boolean method_6266() {
        // Squared distance skips a square root: a player 79 blocks away gives 6241, under 6400, so
        // the goal continues.
        return targetPlayer != null
                && targetPlayer.method_5805()
                && !targetPlayer.method_7325()
                && entity.method_5858(targetPlayer) < 80.0 * 80.0;
    }

    @Override
    public void method_6269() {
        // Starting at zero lets a far player be chased on the very first tick.
        repositionCooldown = 0;
    }

    @Override
    public void method_6268() {
        if (targetPlayer == null) return;

        double distSq = entity.method_5858(targetPlayer);
        double minSq = MIN_DIST * MIN_DIST;
        double maxSq = MAX_DIST * MAX_DIST;

        entity.method_5988().method_6230(targetPlayer.method_23317(), targetPlayer.method_23320(),
                targetPlayer.method_23321(), 40f, 40f);

        // At 60 blocks the squared distance is 3600, which exceeds 2500, so the entity paths; at
        // 40 blocks it is 1600, so navigation stops.
        if (distSq > maxSq) {
            // Too far — path back toward the player
            if (repositionCooldown <= 0) {
                entity.method_5942().method_6335(targetPlayer, 0.75);
                repositionCooldown = 45; // ~2s between path recalculations
            }
        } else {
            // Within range — stay roughly in place (stop pathfinding)
            entity.method_5942().method_6340();
        }

        // Decrementing right after the reset to 45 means a new path starts every 45 ticks while
        // the player stays far.
        if (repositionCooldown > 0) repositionCooldown--;
    }
}
