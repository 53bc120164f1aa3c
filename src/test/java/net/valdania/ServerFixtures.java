package net.valdania;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.valdania.block.entity.ComputerBlockEntity;
import net.valdania.network.NotifyPayload;
import net.valdania.world.HunterHouse;
import net.valdania.world.StoryData;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** Shared steps for the server job tests: each acts the way a player or the client would. */
final class ServerFixtures {
    private ServerFixtures() {}

    /** Boots the game and runs its first tick, which finishes the player's join (the mod's join tasks run then). */
    static Game joined() {
        Game game = Launcher.boot();
        game.tick(1);
        return game;
    }

    /** Starts the story by command and returns the basement terminal of the hunter's house. */
    static class_2338 startStoryAtBasement(Game game) {
        game.runCommand("unknown story start");
        class_3218 world = game.overworld();
        class_2338 origin = HunterHouse.originFromDoor(StoryData.get(world).getHouseDoor());
        for (class_2338 p : class_2338.method_10097(origin.method_10069(0, -6, 0), origin.method_10069(10, 0, 10)))
            if (world.method_8321(p) instanceof ComputerBlockEntity c && c.isBasementTerminal()) {
                game.player.method_5859(p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 1.5);
                return p.method_10062();
            }
        throw new AssertionError("no basement terminal");
    }

    /** The story's office computer (the first field-office computer around the office door). */
    static class_2338 officeComputer(Game game) {
        class_2338 door = StoryData.get(game.overworld()).getOfficeDoor();
        for (class_2338 p : class_2338.method_10097(door.method_10069(-20, -4, -20), door.method_10069(20, 6, 20)))
            if (game.overworld().method_8321(p) instanceof ComputerBlockEntity c && c.isFieldOffice()) return p.method_10062();
        throw new AssertionError("no office computer");
    }

    /** Turns the player's view to `target`. */
    static void aim(class_3222 player, class_243 target) {
        class_243 d = target.method_1020(player.method_33571());
        player.method_36456((float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)));
        player.method_36457((float) -Math.toDegrees(Math.atan2(d.field_1351, Math.hypot(d.field_1352, d.field_1350))));
    }

    /** The player right-clicks the top face of the block at `pos` with the main hand. */
    static void useOnTop(Game game, class_2338 pos) {
        game.player.field_13974.useBlock(class_1268.field_5808,
                new class_3965(class_243.method_24953(pos).method_1031(0, 0.5, 0), class_2350.field_11036, pos, false));
    }

    /** Every payload of `type` sent so far, oldest first. */
    static <T> List<T> sent(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Recorder.Entry e : Recorder.of("payload"))
            for (Object d : e.details()) if (type.isInstance(d)) out.add(type.cast(d));
        return out;
    }

    /** The translation keys of the notices' lines, oldest first. */
    static List<String> notices() {
        List<String> out = new ArrayList<>();
        for (NotifyPayload n : sent(NotifyPayload.class)) out.add(n.line().getString());
        return out;
    }
}
