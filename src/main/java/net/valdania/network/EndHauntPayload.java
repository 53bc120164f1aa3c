/*
 * Signals the end of a haunt with no data; only its TYPE distinguishes it.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Ends the haunt. */
public record EndHauntPayload() implements class_8710 {
    public static final class_8710.class_9154<EndHauntPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("end_haunt"));

    /**
     * A unit codec writes no bytes and decodes to this one shared instance.
     */
    public static final class_9139<class_9129, EndHauntPayload> CODEC =
            class_9139.method_56431(new EndHauntPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
