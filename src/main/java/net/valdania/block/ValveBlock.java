package net.valdania.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.valdania.world.station.StationWorld;

/**
 * A wall-mounted valve wheel. Using it is handled by {@link StationWorld}
 * on the server, and by a client hook inside the station dimension.
 */
public class ValveBlock extends class_2383 {
    public static final MapCodec<ValveBlock> CODEC = method_54094(ValveBlock::new);

    /** Whether the valve is closed. */
    public static final class_2746 CLOSED = class_2746.method_11825("closed");

    /** The wheel's turn position. */
    public static final class_2758 WING = class_2758.method_11867("wing", 0, 2);

    // The wheel sits against the wall behind it, opposite its facing.
    private static final class_265 NORTH = class_2248.method_9541(1.0D, 1.0D, 11.0D, 15.0D, 15.0D, 16.0D);
    /**
     * Each box is 14 by 14 and 5 deep. Facing south puts the wall to the north, so SOUTH hugs z =
     * 0.
     */
    private static final class_265 SOUTH = class_2248.method_9541(1.0D, 1.0D, 0.0D, 15.0D, 15.0D, 5.0D);
    private static final class_265 WEST = class_2248.method_9541(11.0D, 1.0D, 1.0D, 16.0D, 15.0D, 15.0D);
    private static final class_265 EAST = class_2248.method_9541(0.0D, 1.0D, 1.0D, 5.0D, 15.0D, 15.0D);

    public ValveBlock(class_4970.class_2251 properties) {
        super(properties);
        // Every property given a default here must also be registered in method_9515.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043)
                .method_11657(CLOSED, false)
                .method_11657(WING, 0));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, CLOSED, WING);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // East, west and south have their own boxes; north and any other value fall to NORTH.
        return switch (state.method_11654(field_11177)) {
            case field_11035 -> SOUTH;
            case field_11039 -> WEST;
            case field_11034 -> EAST;
            default -> NORTH;
        };
    }

    /**
     * The server player's use goes to {@link StationWorld#useValve}; on the
     * client, inside the station, the position is handed to the client hook.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The server branch needs a server player. A client-side use outside STATION does nothing.
        if (!level.field_9236 && player instanceof class_3222 server) {
            StationWorld.useValve(server, pos, state);
        } else if (level.field_9236 && level.method_27983().equals(StationWorld.STATION)) {
            StationWorld.CLIENT_VALVE.accept(pos.method_10062());
        }
        // The result depends on the side, as in the computer block.
        return class_1269.method_29236(level.field_9236);
    }
}
