package net.valdania.anomaly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.valdania.network.NotifyPayload;
import net.valdania.world.Investigation;

/**
 * Per-player cooldowns, in ticks, live only in this map. They are never saved and entries are
 * never removed, so they start over whenever the director is recreated.
 */
public class AnomalyEventDirector {

    // Controla cada cuánto tiempo ocurre un evento por player (en ticks)
    private final Map<UUID, Integer> eventCooldowns = new HashMap<>();

    private static final int COOLDOWN_MIN = 600;   // 30 seg mínimo entre eventos
    private static final int COOLDOWN_MAX = 1800;  // 90 seg máximo
    private static final int WHISPERS     = 9;     // cantidad de mensajes misteriosos

    /**
     * Fuerza un evento inmediato para el player indicado, ignorando
     * el cooldown normal.
     */
    public void forceEvent(class_3222 player, class_3218 level) {
        eventCooldowns.put(player.method_5667(), 0);
        AnomalyManager manager = AnomalyManager.get(level);
        // The floor of 50 is above the highest threshold (40), so a forced event can draw from
        // every event type.
        int anomalyLevel = Math.max(50, manager.getLevel(player.method_5667()));
        tryFireEvent(player, level, manager, anomalyLevel, level.method_8409());
        // Applied whether or not the event fired, so a forced attempt always imposes the minimum
        // wait.
        eventCooldowns.put(player.method_5667(), COOLDOWN_MIN);
    }

    // ── TICK PRINCIPAL ────────────────────────────────────────────
    public void tick(class_3218 level) {
        AnomalyManager manager = AnomalyManager.get(level);

        for (class_3222 player : level.method_18456()) {
            UUID id = player.method_5667();
            int anomalyLevel = manager.getLevel(id);

            // Solo actúa con nivel 5+ — por debajo nada pasa
            if (anomalyLevel < 5) continue;

            // Si la investigación no permite anomalías, suprimimos todos los eventos
            if (!Investigation.allowsAnomalies(level, player)) continue;

            // Gestionar cooldown
            int cooldown = eventCooldowns.getOrDefault(id, 0);
            // The countdown only advances on ticks where the player passed both checks above.
            // While the level is below 5 or anomalies are suppressed, the remaining cooldown stays
            // frozen.
            if (cooldown > 0) {
                eventCooldowns.put(id, cooldown - 1);
                continue;
            }

            // Intentar disparar un evento
            class_5819 rng = level.method_8409();
            // A failed event leaves the cooldown at 0, so it is retried every tick until one
            // fires, for example when there is no torch or door in range.
            boolean fired = tryFireEvent(player, level, manager, anomalyLevel, rng);

            if (fired) {
                // Siguiente cooldown basado en nivel de anomalía (más anomalía = más seguido)
                int rangeSpan = COOLDOWN_MAX - COOLDOWN_MIN;
                // Higher level means a shorter wait. Level 5 gives 5*1200/100 = 60, a base of
                // 1740. Level 100 gives 1200, a base of 600.
                int reductionFromLevel = (anomalyLevel * rangeSpan) / 100;
                int baseCooldown = COOLDOWN_MAX - reductionFromLevel;
                // Añadir algo de varianza
                int jitter = rng.method_43048(300);
                // Jitter is 0–299, so the cooldown can fall below COOLDOWN_MIN. At level 100 it
                // ends up between 301 and 600 ticks.
                eventCooldowns.put(id, baseCooldown - jitter);
            }
        }
    }

    // ── LÓGICA DE EVENTO ──────────────────────────────────────────

    private boolean tryFireEvent(class_3222 player, class_3218 level,
                                 AnomalyManager manager, int anomalyLevel,
                                 class_5819 rng) {
        // Construir lista de eventos posibles según nivel actual
        List<AnomalyEvent> available = new ArrayList<>();

        // Nivel 5-14: solo los sonidos más sutiles
        available.add(AnomalyEvent.CHAT_MESSAGE);
        // These two are always added, so the list is never empty and the random index below is
        // always valid.
        available.add(AnomalyEvent.FOOTSTEP_SOUND);

        // Nivel 15-24: empieza a tocar el entorno
        if (anomalyLevel >= 15) {
            available.add(AnomalyEvent.TORCH_EXTINGUISH);
        }

        // Nivel 25-39: interacción con entorno real
        if (anomalyLevel >= 25) {
            available.add(AnomalyEvent.DOOR_OPEN);
            // CHAT_MESSAGE is added a second time to double its weight. From level 25 to 39 it is
            // 2 of 5 entries, and from 40 up it is 2 of 6.
            available.add(AnomalyEvent.CHAT_MESSAGE);
        }

        // Nivel 40+: presencia más agresiva
        if (anomalyLevel >= 40) {
            available.add(AnomalyEvent.INVENTORY_NOTE);
        }

        AnomalyEvent chosen = available.get(rng.method_43048(available.size()));
        return executeEvent(chosen, player, level, rng);
    }

    private boolean executeEvent(AnomalyEvent event, class_3222 player,
                                 class_3218 level, class_5819 rng) {
        // This switch expression has no default, so a new AnomalyEvent constant must get a case
        // here or the code will not compile.
        return switch (event) {
            case FOOTSTEP_SOUND  -> doFootstepSound(player, level, rng);
            case TORCH_EXTINGUISH -> doTorchExtinguish(player, level, rng);
            case DOOR_OPEN       -> doDoorOpen(player, level, rng);
            case CHAT_MESSAGE    -> doChatMessage(player, rng);
            case INVENTORY_NOTE  -> doInventoryNote(player, level, rng);
        };
    }

    // ── IMPLEMENTACIÓN DE EVENTOS ─────────────────────────────────

    /** Pasos/sonidos a la espalda del jugador */
    private boolean doFootstepSound(class_3222 player, class_3218 level, class_5819 rng) {
        // Calcular dirección "detrás" del jugador
        class_243 look = player.method_5828(1f).method_1029();
        // The look vector is normalized in 3D and only its x and z are used. The offset on each
        // axis is scaled by its own random 5–11, and looking steeply up or down pulls the sound
        // closer.
        class_243 behind = player.method_19538().method_1023(
                look.field_1352 * (5 + rng.method_43048(7)),
                0,
                look.field_1350 * (5 + rng.method_43048(7))
        );

        int type = rng.method_43048(4);
        // Volume ranges from 0.4 to 0.7.
        float vol = 0.4f + rng.method_43057() * 0.3f; // volumen bajo, sutil

        if (type == 0) {
            level.method_43128(null, behind.field_1352, behind.field_1351, behind.field_1350,
                    class_3417.field_14573, class_3419.field_15256, vol, 0.8f);
        } else if (type == 1) {
            level.method_43128(null, behind.field_1352, behind.field_1351, behind.field_1350,
                    class_3417.field_15053, class_3419.field_15256, vol, 0.8f);
        } else if (type == 2) {
            level.method_43128(null, behind.field_1352, behind.field_1351, behind.field_1350,
                    class_3417.field_14921, class_3419.field_15256, vol, 0.8f);
        } else {
            // Sonido más bajo y grave que los demás
            level.method_43128(null, behind.field_1352, behind.field_1351, behind.field_1350,
                    class_3417.field_14564.comp_349(), class_3419.field_15256, vol * 0.6f, 0.5f);
        }

        return true;
    }

    /** Apaga una antorcha cercana al jugador */
    private boolean doTorchExtinguish(class_3222 player, class_3218 level, class_5819 rng) {
        class_2338 playerPos = player.method_24515();
        List<class_2338> torches = new ArrayList<>();

        // Buscar antorchas en radio de 8 bloques
        for (int dx = -8; dx <= 8; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -8; dz <= 8; dz++) {
                    class_2338 p = playerPos.method_10069(dx, dy, dz);
                    class_2680 bs = level.method_8320(p);
                    if (bs.method_27852(class_2246.field_10336) || bs.method_27852(class_2246.field_10099)) {
                        torches.add(p);
                    }
                }
            }
        }

        if (torches.isEmpty()) return false;

        // Apagar una aleatoria
        class_2338 target = torches.get(rng.method_43048(torches.size()));
        // Picked uniformly among all matches and replaced with the default state of
        // class_2246.field_10124.
        level.method_8501(target, class_2246.field_10124.method_9564());

        // Sonido de apagado + partículas residuales
        level.method_43128(null, target.method_10263(), target.method_10264(), target.method_10260(),
                class_3417.field_15102, class_3419.field_15245, 0.6f,
                1.0f + rng.method_43057() * 0.2f);
        // The +0.5 offsets center the particles in the block. Integer block coordinates would
        // place them at its corner.
        level.method_14199(class_2398.field_11251,
                target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5,
                12, 0.15, 0.2, 0.15, 0.02);
        level.method_14199(class_2398.field_11237,
                target.method_10263() + 0.5, target.method_10264() + 0.7, target.method_10260() + 0.5,
                4, 0.1, 0.1, 0.1, 0.01);

        return true;
    }

    /** Abre o cierra una puerta cercana */
    private boolean doDoorOpen(class_3222 player, class_3218 level, class_5819 rng) {
        class_2338 playerPos = player.method_24515();

        // Takes the first door in scan order, not a random or the nearest one. That can mean up to
        // 21×7×21 = 3,087 reads.
        for (int dx = -10; dx <= 10; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -10; dz <= 10; dz++) {
                    class_2338 p = playerPos.method_10069(dx, dy, dz);
                    class_2680 bs = level.method_8320(p);
                    if (bs.method_26204() instanceof class_2323) {
                        // Solo puertas de abajo (mitad inferior)
                        if (bs.method_11654(class_2323.field_10946) != class_2756.field_12607) continue;
                        boolean isOpen = bs.method_11654(class_2323.field_10945);
                        // The sound below is chosen from isOpen, the state before toggling.
                        level.method_8501(p, bs.method_11657(class_2323.field_10945, !isOpen));

                        // Sonido de puerta
                        level.method_43128(null,
                                p.method_10263(), p.method_10264(), p.method_10260(),
                                isOpen ? class_3417.field_14541
                                       : class_3417.field_14664,
                                class_3419.field_15245, 1.0f,
                                0.85f + rng.method_43057() * 0.1f);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Mensaje misterioso en el chat */
    private boolean doChatMessage(class_3222 player, class_5819 rng) {
        // The suffix is 0 to WHISPERS-1, so translation keys must exist for 0–8.
        String key = "unknown.anomaly.whisper." + rng.method_43048(WHISPERS);
        NotifyPayload.send(player, class_2561.method_43470("UNKNOWN"), class_2561.method_43471(key), 0xFF5555);
        return true;
    }

    /** Reemplaza un objeto del inventario del jugador por una nota */
    private boolean doInventoryNote(class_3222 player, class_3218 level, class_5819 rng) {
        // Buscar slots con objetos reemplazables
        List<Integer> candidateSlots = new ArrayList<>();
        // Hotbar slots 0–8 are never touched.
        for (int i = 9; i <= 35; i++) { // solo slots del inventario principal
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960() && !stack.method_31574(class_1802.field_8360)
                    && !stack.method_31574(class_1802.field_8674)) {
                candidateSlots.add(i);
            }
        }

        if (candidateSlots.isEmpty()) return false;

        int slot = candidateSlots.get(rng.method_43048(candidateSlots.size()));
        // Read before the overwrite so its name can go into the notice. The stack is replaced and
        // not given back.
        class_1799 original = player.method_31548().method_5438(slot);
        class_1799 note = new class_1799(class_1802.field_8407);
        note.method_57379(class_9334.field_49631,
                class_2561.method_43471("unknown.anomaly.note.name")
                        .method_27694(s -> s.method_10978(false).method_10977(class_124.field_1061)));
        note.method_57379(class_9334.field_49632, new class_9290(
                List.of(
                        class_2561.method_43471("unknown.anomaly.note.lore1")
                                .method_27694(s -> s.method_10978(false).method_10977(class_124.field_1063)),
                        class_2561.method_43471("unknown.anomaly.note.lore2")
                                .method_27694(s -> s.method_10978(false).method_10977(class_124.field_1063)),
                        class_2561.method_43470("§7— UNKNOWN")
                )
        ));

        player.method_31548().method_5447(slot, note);
        // Notificar al jugador
        NotifyPayload.send(player, class_2561.method_43470("UNKNOWN"),
                class_2561.method_43469("unknown.anomaly.item_taken", original.method_7964()), 0xFF5555);
        return true;
    }

    // ── TIPOS DE EVENTO ───────────────────────────────────────────
    public enum AnomalyEvent {
        FOOTSTEP_SOUND,   // ruido de pasos a la espalda
        TORCH_EXTINGUISH, // apaga una antorcha cercana
        DOOR_OPEN,        // abre o cierra una puerta del entorno
        CHAT_MESSAGE,     // susurro misterioso en el chat
        INVENTORY_NOTE,   // reemplaza un objeto del inventario por una nota
    }
}
