package net.valdania;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5250;
import net.valdania.network.NotifyPayload;
import org.lwjgl.glfw.GLFW;
import standin.Game;
import standin.Recorder;

/** What the tests do as a player: drop or climb (the client moves the player), and read what was shown. */
final class Moves {
    private Moves() {}

    /** The server moves the player (as /tp does); its client follows. */
    static void tp(Game game, double x, double y, double z) {
        game.player.field_13987.method_14363(x, y, z, game.player.method_36454(), 0);
    }

    /** The server puts the player at the centre of `pos` (as /tp does); then the game's physics take it for up to
     *  `ticks` ticks, with jump held when `climb` (up a ladder), until the server moves it to another world. */
    static void drop(Game game, class_2338 pos, boolean climb, int ticks) {
        class_3218 from = game.player.method_51469();
        tp(game, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        if (climb) game.pressKey(GLFW.GLFW_KEY_SPACE);
        for (int i = 0; i < ticks && game.player.method_51469() == from; i++) game.tick(1);
        if (climb) game.releaseKey(GLFW.GLFW_KEY_SPACE);
    }

    /** Runs the ticks that deliver a sent payload: the receiver, then the server task it queues. */
    static void deliver(Game game) { game.tick(2); }

    /** The translation keys of every notice line shown so far. */
    static List<String> notices() {
        List<String> out = new ArrayList<>();
        for (Recorder.Entry e : Recorder.of("payload"))
            for (Object d : e.details()) if (d instanceof NotifyPayload n) out.add(((class_5250) n.line()).key());
        return out;
    }

}
