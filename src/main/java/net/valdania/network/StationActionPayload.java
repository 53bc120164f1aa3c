/*
 * Sends one integer action code as a custom payload; the constants name codes 0 through 8 for the
 * station steps.
 */
package net.valdania.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.valdania.UnknownMod;

/** The player's actions in the station sequence. */
public record StationActionPayload(int action) implements class_8710 {
    /**
     * Codes are identifiers, not a sequence: READ_MAIL2 is 7 and READ_MAIL4 is 3, so compare by
     * constant and don't rely on numeric order.
     */
    public static final int READ_MAIL = 0;
    public static final int CLOSE_CASE3 = 1;
    public static final int TRY_CODE = 2;
    public static final int READ_MAIL4 = 3;
    public static final int SIEGE_DONE = 4;
    public static final int CLOSE_CASE4 = 5;
    public static final int SIEGE_RESTART = 6;
    public static final int READ_MAIL2 = 7;
    public static final int SECTOR_SEEN = 8;
    public static final class_8710.class_9154<StationActionPayload> TYPE = new class_8710.class_9154(UnknownMod.id("station_action"));
    public static final class_9139<class_9129, StationActionPayload> CODEC = class_9139.method_56434(class_9135.field_48550, StationActionPayload::action, StationActionPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
