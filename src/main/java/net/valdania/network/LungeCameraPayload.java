/*
 * Carries no fields; receiving a payload of this TYPE is itself the signal.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Triggers the camera lunge. */
public record LungeCameraPayload() implements class_8710 {
    public static final class_8710.class_9154<LungeCameraPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("lunge_camera"));

    /**
     * Encoding writes nothing, and decoding hands back the single instance created here.
     */
    public static final class_9139<class_9129, LungeCameraPayload> CODEC =
            class_9139.method_56431(new LungeCameraPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
