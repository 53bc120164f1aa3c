/*
 * Holds the block position of one computer as a custom payload under the request_scare id.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Requests a jumpscare from the computer at the given position. */
public record RequestScarePayload(class_2338 computerPos) implements class_8710 {
    public static final class_8710.class_9154<RequestScarePayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("request_scare"));

    /**
     * Only computerPos is encoded, and decoding rebuilds the record through its constructor, so
     * both sides must use this same codec.
     */
    public static final class_9139<class_9129, RequestScarePayload> CODEC =
            class_9139.method_56434(class_2338.field_48404, RequestScarePayload::computerPos, RequestScarePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
