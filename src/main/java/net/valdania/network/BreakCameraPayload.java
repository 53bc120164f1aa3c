/*
 * Sends a single block position as a custom payload whose TYPE id lets the networking layer pair
 * it with CODEC.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Breaks the camera linked to the computer at the given position. */
public record BreakCameraPayload(class_2338 computerPos) implements class_8710 {
    public static final class_8710.class_9154<BreakCameraPayload> TYPE = new class_8710.class_9154(UnknownMod.id("break_camera"));
    public static final class_9139<class_9129, BreakCameraPayload> CODEC = class_9139.method_56434(class_2338.field_48404, BreakCameraPayload::computerPos, BreakCameraPayload::new);

    /**
     * Returning the shared TYPE ties every instance to the same registered id and codec.
     */
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
