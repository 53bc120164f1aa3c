/*
 * Packs a clue count, three flags and two block positions into one custom payload for the dossier.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Progress flags for the Unknown dossier. */
public record DossierPayload(int clues, boolean activity, boolean briefing, boolean celebrated,
                             class_2338 hair, class_2338 track) implements class_8710 {
    public static final class_8710.class_9154<DossierPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("dossier"));

    /**
     * Fields go on the wire in this order and are decoded in the same order, so reordering, adding
     * or removing a field means changing both the record and this list together.
     */
    public static final class_9139<class_9129, DossierPayload> CODEC = class_9139.method_58025(
            class_9135.field_49675, DossierPayload::clues,
            class_9135.field_48547, DossierPayload::activity,
            class_9135.field_48547, DossierPayload::briefing,
            class_9135.field_48547, DossierPayload::celebrated,
            class_2338.field_48404, DossierPayload::hair,
            class_2338.field_48404, DossierPayload::track,
            DossierPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
