/*
 * Sends an integer action code together with a block position; the constants name codes 0, 1 and
 * 2.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** The player's actions in the vision sequence, with a related position. */
public record VisionActionPayload(int action, class_2338 pos) implements class_8710 {
    public static final int ENTER = 0;
    public static final int RETRY = 1;
    public static final int EXIT = 2;
    public static final class_8710.class_9154<VisionActionPayload> TYPE = new class_8710.class_9154(UnknownMod.id("vision_action"));
    /**
     * This two-field tuple is written action first, then pos, and decoding reads them in the same
     * order to rebuild the record.
     */
    public static final class_9139<class_9129, VisionActionPayload> CODEC = class_9139.method_56435(class_9135.field_48550, VisionActionPayload::action, class_2338.field_48404, VisionActionPayload::pos, VisionActionPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
