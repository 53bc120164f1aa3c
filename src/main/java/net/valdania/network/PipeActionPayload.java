/*
 * Sends one integer action code as a custom payload; the constants name the codes 0 through 6.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** The player's actions in the pipes sequence. */
public record PipeActionPayload(int action) implements class_8710 {
    public static final int HELLO = 0;
    public static final int ENTER_ESCAPE = 1;
    public static final int ESCAPE_DONE = 2;
    public static final int EXIT_SURFACE = 3;
    public static final int CLOSE_CASE2 = 4;
    public static final int RETRY_CHOICE = 5;
    public static final int LOST_ARRIVE = 6;
    public static final class_8710.class_9154<PipeActionPayload> TYPE = new class_8710.class_9154(UnknownMod.id("pipe_action"));
    /**
     * The codec carries any int, so a decoded action is not limited to the seven named codes, and
     * renumbering a constant changes what both ends read.
     */
    public static final class_9139<class_9129, PipeActionPayload> CODEC = class_9139.method_56434(class_9135.field_48550, PipeActionPayload::action, PipeActionPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
