/*
 * Bundles five block positions and an accepted flag into one custom payload, encoded field by
 * field by CODEC.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** The story markers' positions + whether the house was accepted. */
public record StoryMarkersPayload(class_2338 office, class_2338 house, class_2338 lead,
                                  class_2338 vent, class_2338 archive,
                                  boolean houseAccepted) implements class_8710 {
    public static final class_8710.class_9154<StoryMarkersPayload> TYPE =
            new class_8710.class_9154(UnknownMod.id("story_markers"));

    /**
     * This six-field tuple sends the office, house, lead, vent and archive positions in that
     * order, then the flag. Swapping two position entries would still compile but deliver each
     * position under the wrong name, so keep this list matched to the record.
     */
    public static final class_9139<class_9129, StoryMarkersPayload> CODEC = class_9139.method_58025(
            class_2338.field_48404, StoryMarkersPayload::office,
            class_2338.field_48404, StoryMarkersPayload::house,
            class_2338.field_48404, StoryMarkersPayload::lead,
            class_2338.field_48404, StoryMarkersPayload::vent,
            class_2338.field_48404, StoryMarkersPayload::archive,
            class_9135.field_48547, StoryMarkersPayload::houseAccepted,
            StoryMarkersPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
