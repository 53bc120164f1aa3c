package net.valdania.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/**
 * Server → Client: a narrative notification. Carries raw Components so
 * runtime-formatted text survives the wire — pass translate
 * Components for story lines, plain/literal Components for dynamic ones.
 */
public record NotifyPayload(class_2561 title, class_2561 line, int color) implements class_8710 {
    /** Colors: story = gold, clue = green, alert = red, quiet = gray. */
    public static final int STORY = 0xFFAA00;
    /**
     * Colors are 24-bit RGB without alpha; 0xFFAA00 is red 255, green 170, blue 0.
     */
    public static final int CLUE = 0x55FF55;
    public static final int ALERT = 0xFF5555;
    public static final int QUIET = 0xAAAAAA;
    public static final class_8710.class_9154<NotifyPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("notify"));

    /**
     * Wire order is title, line, color; changing it breaks decoding on the other side.
     */
    public static final class_9139<class_9129, NotifyPayload> CODEC = class_9139.method_56436(
            class_8824.field_49666, NotifyPayload::title,
            class_8824.field_49666, NotifyPayload::line,
            class_9135.field_49675, NotifyPayload::color,
            NotifyPayload::new);

    /** Translate-key convenience for story beats. */
    public static void send(class_3222 player, String titleKey, String lineKey, int color) {
        // Keys are sent untranslated, so each client resolves them in its own language.
        send(player, class_2561.method_43471(titleKey), class_2561.method_43471(lineKey), color);
    }

    public static void send(class_3222 player, class_2561 title, class_2561 line, int color) {
        // Takes a server-side player; the payload always goes to that one client only.
        ServerPlayNetworking.send(player, new NotifyPayload(title, line, color));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
