/*
 * Bundles a block position, a long seed and an integer mode into one custom payload; the mode's
 * named values are 0, 1 and 2.
 */
package net.valdania.network;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** Pipe-room info: a room position, a seed and a mode. */
public record PipesInfoPayload(class_2338 room, long seed, int mode) implements class_8710 {
    public static final int INFO = 0;
    public static final int RESUME_CHOICE = 1;
    public static final int START_CHASE = 2;
    public static final class_8710.class_9154<PipesInfoPayload> TYPE = new class_8710.class_9154(UnknownMod.id("pipes_info"));
    /**
     * This three-field tuple is written as room, seed, mode and read back in the same order; mode,
     * like seed, holds whatever value the sender puts in.
     */
    public static final class_9139<class_9129, PipesInfoPayload> CODEC = class_9139.method_56436(class_2338.field_48404, PipesInfoPayload::room, class_9135.field_48551, PipesInfoPayload::seed, class_9135.field_48550, PipesInfoPayload::mode, PipesInfoPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
