/*
 * Carries no data; arriving with this TYPE is the whole message.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Triggers the scare flash. */
public record ScareFlashPayload() implements class_8710 {
    public static final class_8710.class_9154<ScareFlashPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("scare_flash"));

    /**
     * The unit codec writes zero bytes and always decodes to this single instance.
     */
    public static final class_9139<class_9129, ScareFlashPayload> CODEC =
            class_9139.method_56431(new ScareFlashPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
