/*
 * Names one camera computer by block position in a custom payload, encoded by CODEC under the
 * haunt_camera id.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Requests a haunt session on the given camera computer. */
public record HauntCameraPayload(class_2338 computerPos) implements class_8710 {
    public static final class_8710.class_9154<HauntCameraPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("haunt_camera"));

    /**
     * Only the position crosses the wire; on decode the constructor rebuilds the record from it.
     */
    public static final class_9139<class_9129, HauntCameraPayload> CODEC =
            class_9139.method_56434(class_2338.field_48404, HauntCameraPayload::computerPos, HauntCameraPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
