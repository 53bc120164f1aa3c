/*
 * Keeps an anomaly level for each player UUID, clamped to 0..100, and saves it as a nested
 * "players" tag keyed by UUID string. The get method hands out the instance stored under DATA_ID,
 * which is either new or rebuilt by load. The method_75 method writes the map back into the tag.
 * Both setLevel and addLevel call method_80 after each change.
 */
package net.valdania.anomaly;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public class AnomalyManager extends class_18 {

    public static final String DATA_ID = "unknown_anomaly";
    private static final int MAX_LEVEL = 100;

    // Almacena el nivel de anomalía por UUID de jugador
    private final Map<UUID, Integer> playerLevels = new HashMap<>();

    /**
     * Keys that fail UUID parsing are skipped, so one bad entry does not stop the rest from
     * loading.
     */
    private static AnomalyManager load(class_2487 tag, class_7225.class_7874 registries) {
        AnomalyManager manager = new AnomalyManager();
        class_2487 players = tag.method_10562("players");
        for (String key : players.method_10541()) {
            try {
                UUID uuid = UUID.fromString(key);
                manager.playerLevels.put(uuid, players.method_10550(key));
            } catch (IllegalArgumentException ignored) {
                // UUID corrupta, ignorar
            }
        }
        return manager;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2487 players = new class_2487();
        for (Map.Entry<UUID, Integer> entry : playerLevels.entrySet()) {
            // UUID strings are used as keys so that load can read them back with UUID.fromString.
            players.method_10569(entry.getKey().toString(), entry.getValue());
        }
        tag.method_10566("players", players);
        return tag;
    }

    public static AnomalyManager get(class_3218 level) {
        return level.method_8503().method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(AnomalyManager::new, AnomalyManager::load, class_4284.field_45083), DATA_ID);
    }

    // --- API ---

    public int getLevel(UUID playerId) {
        // A player with no entry counts as level 0.
        return playerLevels.getOrDefault(playerId, 0);
    }

    public void setLevel(UUID playerId, int level) {
        playerLevels.put(playerId, Math.max(0, Math.min(MAX_LEVEL, level)));
        method_80();
    }

    public int addLevel(UUID playerId, int amount) {
        int current = getLevel(playerId);
        // The sum is clamped, so 95 plus 10 gives 100, and 3 minus 8 gives 0.
        int newLevel = Math.max(0, Math.min(MAX_LEVEL, current + amount));
        playerLevels.put(playerId, newLevel);
        method_80();
        return newLevel;
    }
}
