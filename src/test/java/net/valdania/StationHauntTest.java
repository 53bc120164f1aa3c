package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_1297;
import net.minecraft.class_1551;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.valdania.client.FallCinematic;
import net.valdania.client.StationHaunt;
import net.valdania.entity.CrawlerEntity;
import net.valdania.world.station.StationWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;
import standin.Recorder;

/** C10, the station haunt: the valve scare, the radio, the reflection, the wading echo and its lie, the lever blackout, the drowned ring and its watcher. */
class StationHauntTest {
    static final String STEP = "minecraft:entity.player.swim", BREATH = "unknown:breathing";
    Game game;
    final Set<String> shown = new LinkedHashSet<>();

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        game.runCommand("unknown story start");
    }

    @AfterEach
    void stop() { game.stop(); }

    /** Ticks, keeping every line the frames drew. */
    private void run(int n) {
        for (int i = 0; i < n; i++) {
            game.tick(1);
            shown.addAll(game.frameText());
        }
    }

    private class_746 me() { return game.client.field_1724; }

    /** Puts the player at (x, 40, z) facing yaw/pitch; the client follows at the next tick. */
    private void stand(double x, double z, float yaw, float pitch) {
        game.player.method_5808(x, 40, z, yaw, pitch);
        run(1);
    }

    private void walk(float yaw, int ticks) {
        me().method_36456(yaw);
        game.pressKey(87);
        run(ticks);
        game.releaseKey(87);
    }

    /** The client's world sounds of `id` since `from` (an index into the recorded sounds): position and volume. */
    private List<double[]> heard(int from, String id) {
        List<double[]> out = new ArrayList<>();
        List<Recorder.Entry> all = Recorder.of("sound");
        for (Recorder.Entry e : all.subList(from, all.size()))
            if (e.what().equals(id) && e.details().size() > 5 && "client".equals(e.details().get(0)))
                out.add(new double[] {(Double) e.details().get(2), (Double) e.details().get(3), (Double) e.details().get(4), (Float) e.details().get(5)});
        return out;
    }

    /** Footfalls louder than the wet trail (0.08) and the wading echoes (0.16). */
    private List<double[]> footfalls(int from) {
        List<double[]> out = heard(from, STEP);
        out.removeIf(s -> s[3] < 0.2f);
        return out;
    }

    private static int mark() { return Recorder.of("sound").size(); }

    /** Horizontal distances from the player to each sound, in order. */
    private List<Double> distances(List<double[]> sounds) {
        List<Double> out = new ArrayList<>();
        for (double[] s : sounds) out.add(Math.hypot(s[0] - me().method_23317(), s[2] - me().method_23321()));
        return out;
    }

    private static boolean closingIn(List<Double> d) {
        for (int i = 1; i < d.size(); i++) if (d.get(i) >= d.get(i - 1)) return false;
        return true;
    }

    private CrawlerEntity crawler() {
        for (class_1297 e : game.client.field_1687.method_18112()) if (e instanceof CrawlerEntity c) return c;
        return null;
    }

    @Test
    void theStationHauntsTheCaseFromTheFirstValveToTheDrainedWell() {
        class_243 start = me().method_19538();
        walk(180, 24);
        double dry = Math.hypot(me().method_23317() - start.field_1352, me().method_23321() - start.field_1350);
        game.runCommand("unknown case003 mail");
        game.runCommand("unknown station hall");
        run(4);
        List<class_1551> drowned = new ArrayList<>();
        for (class_1297 e : game.client.field_1687.method_18112()) if (e instanceof class_1551 d) drowned.add(d);
        assertEquals(9, drowned.size(), "eight bodies in the well and their watcher");
        assertTrue(game.client.field_1773.lastConsumers.drawn.keySet().stream().anyMatch(k -> k.contains("drowned")), "drawn");

        // The first valve: footsteps wade up from behind while it turns.
        stand(-35.5, -16.5, 90, 0);
        int at = mark();
        game.useBlock(new class_2338(-37, 41, -17));
        run(45);
        List<Double> steps = distances(footfalls(at));
        assertTrue(steps.size() == 5 && closingIn(steps) && steps.get(0) > 7 && steps.get(4) < 1.5, steps.toString());

        // The second: no footsteps, but the radio speaks ten seconds later.
        stand(30.5, 18.5, -90, 0);
        at = mark();
        game.useBlock(new class_2338(32, 41, 18));
        run(45);
        assertTrue(footfalls(at).isEmpty());

        // Looking down into the well from its rim: the reflection takes the camera, then a splash.
        stand(0.5, 8.5, 180, 50);
        at = mark();
        int waited = 0;
        while (!StationHaunt.overridesCamera() && waited++ < 300) run(1);
        assertTrue(StationHaunt.locksPlayer());
        class_243 cam = game.client.field_1773.method_19418().method_19326();
        assertTrue(cam.field_1351 > me().method_33571().field_1351 && cam.field_1350 > me().method_23321(), "behind and above: " + cam);
        run(48);
        assertFalse(StationHaunt.overridesCamera());
        assertEquals(39.9, heard(at, "minecraft:entity.generic.splash").get(0)[1], 1e-6);
        assertTrue(shown.contains("unknown.haunt.radio1.line1"), shown.toString());

        // Wading: each stride echoes faintly behind; standing still later, the echo lies and closes in.
        stand(9.5, 10.5, 180, 0);
        at = mark();
        int particles = Recorder.of("particle").size();
        walk(180, 24);
        assertTrue(10.5 - me().method_23321() < dry - 1, "slower wading than on the dry ground above: " + dry);
        for (int leg = 1; leg < 10; leg++) walk(leg % 2 == 0 ? 180 : 0, 24);
        assertTrue(Recorder.of("particle").stream().skip(particles).anyMatch(e -> e.what().equals("minecraft:splash")), "the wading splashes");
        assertTrue(heard(at, STEP).stream().anyMatch(s -> s[3] == 0.16f), "the echoes");
        run(250); // the reflection's calm runs out
        walk(180, 6);
        at = mark();
        run(100);
        List<double[]> lie = footfalls(at);
        assertEquals(5, lie.size());
        assertTrue(closingIn(distances(lie)), distances(lie).toString());
        assertFalse(heard(at, BREATH).isEmpty(), "and breathes behind");

        // The lever before the last valve does nothing; after it, the lights go out.
        stand(6.5, -13.5, 180, 0);
        at = mark();
        game.useBlock(StationWorld.PANEL);
        run(30);
        assertNull(crawler());
        assertTrue(heard(at, "minecraft:block.beacon.deactivate").isEmpty());
        stand(0.5, 40.5, 0, 0);
        at = mark();
        game.useBlock(new class_2338(0, 41, 41));
        run(50);
        assertEquals(5, footfalls(at).size(), "the last valve's footsteps");
        assertFalse(heard(at, BREATH).isEmpty(), "and a breath");

        stand(6.5, -13.5, 180, 0);
        game.useBlock(StationWorld.PANEL);
        boolean[] seen = new boolean[230];
        for (int t = 1; t < 230; t++) {
            run(1);
            seen[t] = crawler() != null;
            if (t == 60) assertTrue(class_332.lastFrame().fills().stream().anyMatch(f -> f.x1() == 0 && f.y1() == 0 && f.color() >>> 24 >= 0xF0), "the lights out");
            if (t == 90) assertTrue(StationHaunt.locksPlayer(), "grabbed in the dark");
            if (t == 110) {
                assertTrue(FallCinematic.isRunning(FallCinematic.Kind.ON_BACK), "knocked down");
                assertEquals(0, me().method_36454() % 360, 1e-3, "turned to face it");
            }
        }
        assertTrue(seen[24] && !seen[35] && seen[45] && !seen[60] && seen[100] && !seen[107], "the crawler in the flashes and the strike");
        assertTrue(shown.contains("unknown.haunt.stood_in_water"));

        // Drained: the radio again at the rim, and on the ladder down the watcher turns and lunges.
        stand(0.5, -5.5, 0, 0);
        at = mark();
        class_243 ladder = new class_243(0.5, 26, -5.5);
        class_1297 watcher = drowned.stream().min(java.util.Comparator.comparingDouble(d -> d.method_19538().method_1022(ladder))).orElseThrow();
        class_243 post = watcher.method_19538(), head = post.method_1031(0, 1.6, 0);
        double lunge = 0;
        for (int t = 0; t < 120; t++) {
            game.lookAt(head);
            run(1);
            lunge = Math.max(lunge, watcher.method_19538().method_1022(post));
        }
        assertEquals(head.field_1351, heard(at, "minecraft:entity.zombie.hurt").get(0)[1], 1e-6);
        assertEquals(0.55, lunge, 1e-6, "it lunged");
        assertEquals(post, watcher.method_19538(), "and went back");
        assertTrue(shown.contains("unknown.haunt.radio2.line1"), shown.toString());
    }
}
