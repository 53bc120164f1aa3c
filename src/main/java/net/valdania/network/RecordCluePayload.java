/*
 * Carries a clue identifier string as a custom payload under the record_clue id.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Records a clue by its id. */
public record RecordCluePayload(String clueId) implements class_8710 {
    public static final class_8710.class_9154<RecordCluePayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("record_clue"));

    /**
     * The string codec writes clueId and rebuilds the record from the decoded text, so the id's
     * meaning rests entirely on the receiver.
     */
    public static final class_9139<class_9129, RecordCluePayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, RecordCluePayload::clueId, RecordCluePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
