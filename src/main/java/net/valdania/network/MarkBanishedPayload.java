/*
 * Wraps one boolean as a custom payload under the mark_banished id.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Marks the banishment; spared tells whether the player chose to spare. */
public record MarkBanishedPayload(boolean spared) implements class_8710 {
    public static final class_8710.class_9154<MarkBanishedPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("mark_banished"));

    /**
     * The boolean codec sends spared as a single value and rebuilds the record from it, so true
     * and false are the only two messages this payload can carry.
     */
    public static final class_9139<class_9129, MarkBanishedPayload> CODEC =
            class_9139.method_56434(class_9135.field_48547, MarkBanishedPayload::spared, MarkBanishedPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
