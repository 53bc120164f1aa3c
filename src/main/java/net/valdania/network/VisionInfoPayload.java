/*
 * Carries two block positions, base and realPc, as one custom payload under the vision_info id.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** The positions needed for the vision scene. */
public record VisionInfoPayload(class_2338 base, class_2338 realPc) implements class_8710 {
    public static final class_8710.class_9154<VisionInfoPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("vision_info"));

    /**
     * Both fields use the block position codec, so an accidental swap of the two entries would
     * still compile but exchange the positions on arrival.
     */
    public static final class_9139<class_9129, VisionInfoPayload> CODEC = class_9139.method_56435(
            class_2338.field_48404, VisionInfoPayload::base,
            class_2338.field_48404, VisionInfoPayload::realPc,
            VisionInfoPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
