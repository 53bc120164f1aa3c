/*
 * Boots the game and checks the client-side setup through what it does: renderers and model layers
 * draw the mod's entities, block render layers and the water colour are registered, the screen
 * openers open the terminal and keypad, and payload receivers turn server notices into clue cards.
 * It also checks that the compass marker and clue board are rebuilt from the server's story after
 * a rejoin. The other tests cover client-only haunt commands, which answer in chat, and subtitle
 * typing, which advances by tick and stops while the game menu is open.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_922;
import net.valdania.client.DossierClient;
import net.valdania.client.Subtitles;
import net.valdania.client.renderer.CrawlerRenderer;
import net.valdania.client.renderer.UnknownEntityRenderer;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.client.screen.KeypadScreen;
import net.valdania.network.NotifyPayload;
import net.valdania.world.StoryData;
import net.valdania.world.station.StationWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** C1, C2 and the client's start: both halves come up, payloads cross, subtitles type. */
class ClientStartTest {
    Game game;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.tick(1);
    }

    @AfterEach
    void stop() { game.stop(); }

    @Test
    void clientStartUpRegistersRenderersLayersReceiversAndOpeners() {
        class_3218 world = game.overworld();
        class_1297 hunter = spawn(UnknownMod.UNKNOWN_ENTITY.method_5883(world), 20); // a stalker closer than 15 vanishes
        class_1297 crawler = spawn(UnknownMod.CRAWLER.method_5883(world), -6);
        game.tick(1);
        // Each renderer is built on its registered model layer and draws its model in the frame.
        assertInstanceOf(UnknownEntityRenderer.class, game.client.method_1561().method_3953(hunter));
        assertInstanceOf(CrawlerRenderer.class, game.client.method_1561().method_3953(crawler));
        for (class_1297 e : new class_1297[] {hunter, crawler})
            assertTrue(game.client.field_1773.lastConsumers.drawn.getOrDefault(modelLayer(e).toString(), 0) > 0, e + " drawn");
        assertEquals(class_1921.method_23581(), BlockRenderLayerMap.INSTANCE.get(UnknownMod.CLAW_MARKS));
        assertEquals(class_1921.method_23583(), BlockRenderLayerMap.INSTANCE.get(UnknownMod.SHALLOW_WATER));
        // The water colour comes back the same with no world, state or position, for tint index 0.
        assertEquals(0x4C5E3C, ColorProviderRegistry.BLOCK.get(UnknownMod.SHALLOW_WATER).method_1697(null, null, null, 0));

        // The screen openers common code hands to: using a computer opens its terminal; the keypad opener opens the keypad.
        class_2338 pc = new class_2338(1, 64, 1);
        world.method_8501(pc, UnknownMod.COMPUTER_BLOCK.method_9564());
        game.useBlock(pc);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755);
        game.client.method_1507(null);
        // The keypad opener is a plain runnable that common code calls; running it opens the
        // keypad screen.
        StationWorld.CLIENT_KEYPAD_OPENER.run();
        assertInstanceOf(KeypadScreen.class, game.client.field_1755);
        game.client.method_1507(null);

        // The receivers: a notice the server sends shows as a clue card.
        assertEquals(1, game.runCommand("unknown story start"));
        // Takes the last notice the server sent for story start; three ticks later both its title
        // and its line show on screen.
        NotifyPayload notice = StartupTest.last(NotifyPayload.class);
        game.tick(3);
        assertTrue(game.frameText().containsAll(java.util.List.of(notice.title().getString(), notice.line().getString())), game.frameText().toString());

        // ...and on joining again the compass and the clue board come back from the server's story.
        assertTrue(game.frameText().stream().anyMatch(t -> t.startsWith("unknown.marker.bureau: ")), "the compass points at the office");
        StoryData data = StoryData.get(world);
        data.acceptHouse();
        data.addClue(DossierClient.HAIR);
        game.rejoin();
        // The board is empty right after the rejoin; three ticks later the server's story has
        // restored the hair clue and the house marker.
        assertEquals(0, DossierClient.clues, "a disconnect clears the board");
        game.tick(3);
        assertTrue(DossierClient.has(DossierClient.HAIR));
        assertTrue(game.frameText().stream().anyMatch(t -> t.startsWith("unknown.marker.house: ")), game.frameText().toString());
    }

    private class_1297 spawn(class_1297 e, double dx) {
        // Spawns at x equal to dx, y 64 and z 20.
        e.method_5814(dx, 64, 20);
        game.overworld().method_8649(e);
        return e;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_1921 modelLayer(class_1297 e) {
        // Raw casts let the model layer be taken from the renderer's model and the texture it
        // picks for this entity.
        class_922 r = (class_922) game.client.method_1561().method_3953(e);
        return r.method_4038().method_23500(r.method_3931(e));
    }

    @Test
    void hauntCommandsAnswerOnTheClient() {
        assertEquals(1, game.runCommand("haunt guide"));
        assertEquals(1, game.runCommand("haunt bonk"));
        assertEquals(0, game.runCommand("haunt lost"), "outside the pipes");
        // The list must match exactly: the three answers in that order and no other chat lines.
        assertEquals(java.util.List.of("unknown.client.haunt.guide", "unknown.client.haunt.bonk", "unknown.client.haunt.lost_unavailable"),
                Recorder.chatLines());
    }

    @Test
    void aSubtitleTypesOutThenFreezesWhilePaused() {
        Subtitles.say("Hello there");
        game.tick(1);
        // "Hello there" has 11 characters; one tick types the first, leaving 10, and the frame
        // shows it as "H_".
        assertEquals(10, Subtitles.typingLeft());
        assertTrue(game.frameText().contains("H_"), game.frameText().toString());
        // Key 256 is Escape, which opens the game menu; five ticks under it leave the count at 10.
        game.tapKey(256); // the game menu pauses the typing
        game.tick(5);
        assertEquals(10, Subtitles.typingLeft());
        game.tapKey(256);
        // Ten unpaused ticks type the remaining 10 characters, one per tick.
        game.tick(10);
        assertEquals(0, Subtitles.typingLeft());
        assertTrue(game.frameText().contains("Hello there"));
    }
}
