/*
 * Carries one block position as a network payload, tagged by TYPE so receivers can route it and
 * serialized by CODEC.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Accepts the house case from the computer at the given position. */
public record AcceptHousePayload(class_2338 computerPos) implements class_8710 {
    public static final class_8710.class_9154<AcceptHousePayload> TYPE = new class_8710.class_9154(UnknownMod.id("accept_house"));
    /**
     * The codec writes and reads only computerPos, rebuilding the record through its constructor.
     */
    public static final class_9139<class_9129, AcceptHousePayload> CODEC = class_9139.method_56434(class_2338.field_48404, AcceptHousePayload::computerPos, AcceptHousePayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
