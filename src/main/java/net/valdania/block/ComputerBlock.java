package net.valdania.block;

import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.valdania.UnknownMod;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.world.Investigation;
import net.valdania.world.StoryData;
import net.valdania.world.StoryStarter;

import org.jetbrains.annotations.Nullable;

/**
 * A computer with a block entity. Using it plays its power-on sounds on the
 * server and opens the terminal screen on the client. Breaking it packs the
 * quest flag and clues into the dropped item, and placing a field-office
 * computer writes them back into the world's story data.
 */
public class ComputerBlock extends class_2237 {
    public static final MapCodec<ComputerBlock> CODEC = method_54094(ComputerBlock::new);

    public static final class_2753 FACING = class_2383.field_11177;

    private static final class_265 SHAPE = class_2248.method_9541(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);

    /**
     * Opens the client's terminal screen for a computer at {@code pos}.
     * Null until the client installs it.
     */
    public static Consumer<class_2338> CLIENT_SCREEN_OPENER = null;

    public ComputerBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public float method_9594(class_2680 state, class_1657 player, class_1922 level, class_2338 pos) {
        // Unless one of the two player checks passes, breaking progress is 0 and the computer
        // cannot be mined.
        return player.method_56992() || player.method_7305(state) ? super.method_9594(state, player, level, pos) : 0.0F;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPE;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ComputerBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Sounds play on the server with no excluded player, so the user hears them too; only the
        // client opens the screen.
        if (!level.method_8608()) {
            level.method_8396(null, pos, class_3417.field_14791, class_3419.field_15245, 0.7f, 1.4f);
            // Quiet second layer under the power-on sound.
            level.method_8396(null, pos, class_3417.field_18311.comp_349(), class_3419.field_15245, 0.15f, 0.5f);
        } else if (CLIENT_SCREEN_OPENER != null) {
            CLIENT_SCREEN_OPENER.accept(pos);
        }
        return class_1269.method_29236(level.method_8608());
    }

    /**
     * Server side: a computer put down in the field office records its
     * position as the office door, raises the accepted flag if the item
     * carried it, and folds the carried clues into the world's tally.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // World data changes only on the server, and only when the block entity here is a
        // field-office computer.
        if (level instanceof class_3218 server
                && server.method_8321(pos) instanceof ComputerBlockEntity computer
                && computer.isFieldOffice()) {
            StoryData data = StoryData.get(server);
            data.setOfficeDoor(pos);
            if (computer.isQuestAccepted()) {
                data.acceptHouse();
            }
            int carried = computer.getClueMask();
            // Skipped when every carried bit is already known. With world clues 0b011 and carried
            // 0b101, 0b001 differs from 0b101, so clues 1 and 4 are added. Bits above 4 are never
            // copied, and a bit already known is added again.
            if ((data.getClues() & carried) != carried) {
                // Add each carried clue bit on its own.
                if ((carried & 1) != 0) data.addClue(1);
                if ((carried & 2) != 0) data.addClue(2);
                if ((carried & 4) != 0) data.addClue(4);
            }
            // Every online player is resynced whenever a field-office computer is placed, even if
            // no flag or clue changed.
            for (class_3222 p : server.method_18456()) {
                StoryStarter.sync(p);
            }
            Investigation.sync(server);
        }
    }

    /** Breaking packs the machine's facts into the dropped item. */
    @Override
    public void method_9556(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity, class_1799 tool) {
        // The stat and exhaustion are applied here directly, since this override does not call the
        // base method.
        player.method_7259(class_3468.field_15427.method_14956(this));
        player.method_7322(0.005F);
        // Creative players get no drop.
        if (!player.method_7337() && level instanceof class_3218 server) {
            class_1799 drop = new class_1799(UnknownMod.COMPUTER_ITEM);
            if (blockEntity instanceof ComputerBlockEntity computer) {
                StoryData data = StoryData.get(server);
                // The flag is only ever raised here, never cleared, so a computer that carried it
                // keeps it.
                if (computer.isFieldOffice() && data.isHouseAccepted()) {
                    computer.setQuestAccepted(true);
                }
                // Every clue the world knows rides the item.
                computer.setClueMask(computer.getClueMask() | data.getClues());
                // Written into the stack before it is spawned; a block entity of another type
                // leaves a bare item.
                computer.method_38240(drop, server.method_30349());
            }
            method_9577(server, pos, drop);
        }
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Faces back toward the placer, opposite their horizontal facing.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING});
    }
}
