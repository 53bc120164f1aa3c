/*
 * Checks client-side behaviour only through what reaches the frame, camera, input, fog state,
 * screens and recorders. The things checked are HUD sprites, drawn layers, camera position and
 * detachment, FOV, fog range and blur counts. Each test boots a fresh game and ticks once;
 * enterPipes starts the story and moves the player into the pipes, which most scenes need first.
 * hudSprites and handDrawn read the last drawn frame, so every check follows at least one tick.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import net.minecraft.class_1007;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1551;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_433;
import net.minecraft.class_572;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_898;
import net.minecraft.class_922;
import net.valdania.client.HunterVision;
import net.valdania.client.LiveCameraSession;
import net.valdania.client.LostCinematic;
import net.valdania.client.Subtitles;
import net.valdania.client.screen.ComputerScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** C11: the mod's mixins, applied by the host's agent, seen through their effects. */
class MixinsTest {
    /**
     * The first test compares hudSprites against this list as it stands, so its order must match
     * the order in which these sprites are drawn.
     */
    static final List<String> HUD = List.of("minecraft:hud/crosshair", "minecraft:hud/hotbar", "minecraft:hud/heart/full", "minecraft:hud/effect_background");
    Game game;

    @BeforeEach
    void boot() { game = Launcher.boot(); game.tick(1); }

    @AfterEach
    void stop() { game.stop(); }

    private void enterPipes() {
        game.runCommand("unknown story start");
        // The pipes command must return 1. The three ticks let the move and its client effects
        // settle before a test goes on.
        assertEquals(1, game.runCommand("unknown pipes"));
        game.tick(3);
    }

    /**
     * Keeps only the four HUD names, one copy each in first-drawn order, so an empty list means
     * none of them was drawn.
     */
    private List<String> hudSprites() { return class_332.lastFrame().textures().stream().map(Object::toString).filter(HUD::contains).distinct().toList(); }
    /**
     * The hand is detected by the player skin texture appearing among the last frame's drawn
     * layers.
     */
    private boolean handDrawn() { return game.client.field_1773.lastConsumers.drawn.keySet().stream().anyMatch(k -> k.contains("player/wide/steve")); }

    @Test
    void aSceneTakesTheCameraHidesHudChatAndHandsAndBobsTheView() {
        enterPipes();
        // A level and an effect give the HUD a number and the effect background to draw, so their
        // later absence is meaningful.
        game.player.field_7520 = 3; // some levels earned, and an effect on
        game.player.method_6092(new class_1293(class_1294.field_5909, 600));
        game.command("hello");
        game.tick(1);
        assertEquals(HUD, hudSprites());
        assertTrue(game.frameText().containsAll(List.of("3", "<Player> hello")), game.frameText().toString());
        assertTrue(handDrawn());

        assertEquals(1, game.runCommand("haunt lost"));
        // Tracks the largest absolute m10 of the view matrix over 20 ticks; any value above 0.01
        // counts as sway.
        float bob = 0;
        for (int i = 0; i < 20; i++) {
            game.tick(1);
            bob = Math.max(bob, Math.abs(game.client.field_1773.lastView.m10()));
        }
        assertTrue(bob > 0.01F, "the scene's walk sways the view");
        class_243 cam = game.client.field_1773.method_19418().method_19326();
        // The camera sits exactly at LostCinematic.cameraPos(1.0F), more than 0.5 from the
        // player's eye, so the scene places it.
        assertEquals(LostCinematic.cameraPos(1.0F), cam);
        assertTrue(cam.method_1022(game.client.field_1724.method_33571()) > 0.5, "the camera walks off without the player");
        assertEquals(List.of(), hudSprites());
        // The level digit drawn earlier is gone along with the HUD sprites.
        assertFalse(game.frameText().contains("3"));
        assertFalse(handDrawn());
        assertTrue(Subtitles.isShowing());
        // Chat that was visible before the scene is hidden while subtitles show.
        assertFalse(game.frameText().contains("<Player> hello"), "chat hidden under the subtitles");
    }

    @Test
    void theLockHoldsBodyAndLookStill() {
        enterPipes();
        class_746 p = game.client.field_1724;
        // Key 87 held for three ticks moves the player past 0.9 by method_23321, and a mouse move
        // of 100 brings method_36454 to 15. This gives a baseline for showing that the lock stops
        // both.
        game.pressKey(87);
        game.moveMouse(100, 0);
        game.tick(3);
        assertTrue(p.method_23321() > 0.9, "walks");
        assertEquals(15.0F, p.method_36454(), "turns");

        assertEquals(1, game.runCommand("haunt lost"));
        // The position is taken after the scene starts, with the key still held, so any drift over
        // the five ticks would show.
        class_243 at = p.method_19538();
        game.moveMouse(100, 0);
        game.tick(5);
        assertEquals(at, p.method_19538());
        assertEquals(15.0F, p.method_36454());
        // The key is still physically held, yet the input's flag reads false.
        assertFalse(p.field_3913.field_3910, "the held key is wiped from the input");
    }

    @Test
    void theLoupeNarrowsTheViewAndItsAttackDoesNotMine() {
        // With the item in slot 0, the right button raises the loupe while the left button keeps
        // attacking the chosen block.
        game.player.method_31548().method_5447(0, new class_1799(UnknownMod.LOUPE_ITEM));
        class_2338 block = game.player.method_24515().method_10074().method_10078();
        game.lookAt(class_243.method_24953(block));
        game.pressMouse(1);
        game.pressMouse(0);
        game.tick(60);
        // While held, the FOV settles at 70 * 0.35 = 24.5 against the base 70; sixty ticks give it
        // time to settle.
        assertEquals(70 * 0.35, game.client.field_1773.lastFov, 1e-9);
        assertEquals(List.of("minecraft:hud/hotbar", "minecraft:hud/heart/full"), hudSprites(), "no crosshair in the lens");
        // Sixty ticks of attacking leave the block in place while the loupe is raised.
        assertFalse(game.overworld().method_8320(block).method_26215(), "not mined");

        game.releaseMouse(1);
        game.tick(60);
        assertEquals(70.0, game.client.field_1773.lastFov);
        assertTrue(hudSprites().contains("minecraft:hud/crosshair"));
        // Once the loupe is lowered, the same held attack mines the block within 60 ticks.
        assertTrue(game.overworld().method_8320(block).method_26215(), "lowered, the attack mines");
    }

    @Test
    void thePipesPullTheFogIn() {
        // Outside the pipes the fog ends at the view distance in blocks, viewDistance times 16.
        assertEquals(game.client.field_1690.viewDistance * 16.0F, RenderSystem.getShaderFogEnd());
        enterPipes();
        // In the pipes the fog band is pulled in to run from 1.5 to 22.
        assertEquals(22.0F, RenderSystem.getShaderFogEnd());
        assertEquals(1.5F, RenderSystem.getShaderFogStart());
    }

    @Test
    void theVisionSilencesMusicAndHangsTheBodyInItsGorySkin() {
        ServerFixtures.startStoryAtBasement(game);
        assertEquals(1, game.runCommand("unknown case001 vision"));
        class_1007 renderer = (class_1007) game.client.method_1561().method_3953(game.client.field_1724);
        // Polls for up to 300 ticks for the vision texture among the drawn layers and stops early
        // once it appears.
        for (int i = 0; i < 300 && !game.client.field_1773.lastConsumers.drawn.keySet().toString().contains("unknown:dynamic/vision_corpse"); i++) game.tick(1);
        assertTrue(HunterVision.isActive());
        assertTrue(game.client.field_1773.lastConsumers.drawn.keySet().toString().contains("unknown:dynamic/vision_corpse"), "the gory skin");
        assertEquals(-2.9F, renderer.method_4038().field_3401.field_3654, "hung by the wrists");
        assertFalse(game.sounds().contains("minecraft:music.game"), "no game music");
    }

    @Test
    void theCeilingCorpseHangsWithoutANameTag() {
        enterPipes();
        assertEquals(1, game.runCommand("haunt ceiling"));
        game.tick(60);
        class_1297 corpse = game.client.field_1687.method_8469(-7_700_801);
        // Naming the corpse checks that even a custom name brings no label back.
        corpse.method_5665(class_2561.method_43470("Digger")); // not even a named one
        game.tick(1);
        class_898 dispatcher = game.client.method_1561();
        assertEquals(List.of(), dispatcher.labels);
        class_572<?> model = (class_572<?>) ((class_922<?, ?>) (Object) dispatcher.method_3953(corpse)).method_4038();
        // The head value must lie within 0.05 of 0.38.
        assertEquals(0.38F, model.field_3398.field_3674, 0.05F, "the neck broken to one side");
    }

    @Test
    void theStationLightsItsBodiesAndItsReflectionFilmsThePlayerFromBehind() {
        game.runCommand("unknown story start");
        assertEquals(1, game.runCommand("unknown station"));
        game.tick(2);
        int bodies = 0;
        for (class_1297 e : game.client.field_1687.method_18112())
            if (e instanceof class_1551 body) {
                bodies++;
                // Each body found must give 8 from its packed light through method_24186; a
                // mismatch fails inside the loop.
                assertEquals(8, class_765.method_24186(game.client.method_1561().method_23839(body, 1.0F)));
            }
        // Only class_1551 entities are counted, and exactly nine are expected.
        assertEquals(9, bodies);

        game.player.method_5859(0.5, 40, -6.5); // on the well's rim, looking down into it
        game.tick(1);
        game.lookAt(new class_243(0.5, 30, 0.5));
        class_4184 camera = game.client.field_1773.method_19418();
        // Polls for up to 300 ticks for the camera to report itself detached.
        for (int i = 0; i < 300 && !camera.method_19333(); i++) game.tick(1);
        assertTrue(camera.method_19333(), "detached");
        assertTrue(camera.method_19326().method_1022(game.client.field_1724.method_33571()) > 1.5, "behind the player");
    }

    @Test
    void theComputerHasAPlainBackdropAndEscapeFromItsCameraReturnsToIt() {
        class_2338 pc = ServerFixtures.startStoryAtBasement(game);
        // The blur count is taken before the computer opens, so both later checks are relative to
        // it.
        int blurs = game.client.field_1773.blurs;
        game.useBlock(pc);
        game.tick(1);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755);
        // The backdrop is a 427 by 240 fill in 0xCC000000, and opening the computer adds no blur.
        assertTrue(class_332.lastFrame().fills().contains(new class_332.Fill(0, 0, 427, 240, 0xCC000000)));
        assertEquals(blurs, game.client.field_1773.blurs);

        game.tapKey(51);
        game.tick(1);
        assertTrue(LiveCameraSession.isActive());
        // The first escape leaves the camera for the computer screen. The next two close the
        // computer and open the game menu, which adds exactly one blur.
        game.tapKey(256);
        game.tick(1);
        assertInstanceOf(ComputerScreen.class, game.client.field_1755, "back at the computer, not paused");
        game.tapKey(256);
        game.tapKey(256);
        game.tick(1);
        assertInstanceOf(class_433.class, game.client.field_1755);
        assertEquals(blurs + 1, game.client.field_1773.blurs, "the game menu blurs the world behind it");
    }
}
