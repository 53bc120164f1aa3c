/*
 * Boots a fresh game before each test, then draws a hunter and a crawler through the client's
 * render dispatcher and inspects the result three ways: vertex counts per render layer from a
 * recording buffer, the part tree of each entity's model, and the pixels of the registered skin
 * textures. draw() fills the buffers, root() finds the model's part tree, and pose() flattens it
 * after a draw. assertPoses combines these to compare each scripted pose with a neutral reset
 * drawn with the same arguments. The single test also checks the baked layer shapes, the gun's
 * extra geometry, and that a hidden cinematic hunter draws nothing.
 */
package net.valdania;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.class_1011;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_765;
import net.minecraft.class_922;
import net.valdania.client.renderer.CrawlerModel;
import net.valdania.client.renderer.CrawlerSkin;
import net.valdania.client.renderer.HunterModel;
import net.valdania.client.renderer.HunterSkin;
import net.valdania.entity.CrawlerEntity;
import net.valdania.entity.UnknownEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Launcher;

/** C12: the hunter and crawler renderers: their model layers, their painted skins, and every scripted pose drawn. */
class RenderersTest {
    /**
     * Computed once from 8 and 15 and passed to every draw, so vertex counts and poses differ only
     * through the entity's own state.
     */
    static final int LIGHT = class_765.method_23687(8, 15);
    Game game;

    @BeforeEach
    void boot() {
        game = Launcher.boot();
        // One tick finishes the player's join before the test creates any entity in the client
        // world.
        game.tick(1);
    }

    @AfterEach
    void stop() { game.stop(); }

    /** Draws `e` through the render dispatcher into fresh buffers; returns the vertices per layer. */
    private Map<String, Integer> draw(class_1297 e) {
        // Fresh buffers on each call, so counts from an earlier draw never add into this one.
        class_4597.class_4598 buffers = new class_4597.class_4598();
        // Every call passes the same constant position, number arguments, identity pose stack and
        // LIGHT, which is what lets assertPoses call two draws the same frame time.
        game.client.method_1561().method_3954(e, 0, 0, 0, 0, 1, new class_4587(), buffers, LIGHT);
        buffers.method_22993();
        // Copied, so the returned counts stay fixed even if this buffer object's map changes
        // later.
        return new LinkedHashMap<>(buffers.drawn);
    }

    /** Every part's pivot, angles, scale and visibility after the last draw. */
    private static List<Float> pose(class_630 root) {
        // Ten floats per part, in the order method_32088 yields the parts, with the visibility
        // flag turned into 1 or 0. Two snapshots are equal only if every part in the same position
        // has identical values; a model of 3 parts gives 30 numbers.
        List<Float> out = new ArrayList<>();
        root.method_32088().forEach(p -> {
            for (float f : new float[] {p.field_3657, p.field_3656, p.field_3655, p.field_3654, p.field_3675, p.field_3674,
                    p.field_37938, p.field_37939, p.field_37940, p.field_3665 ? 1 : 0}) out.add(f);
        });
        return out;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class_630 root(class_1297 e) {
        // A renderer that is not a class_922 fails the test here with a ClassCastException.
        Object model = ((class_922) game.client.method_1561().method_3953(e)).method_4038();
        if (model instanceof CrawlerModel c) return c.method_32008();
        // Any model that is not a CrawlerModel must be a class_572; otherwise the cast fails the
        // test.
        class_572 m = (class_572) model;
        // The wrapper part has no cubes of its own, so only the six named parts and their children
        // reach pose(). It is rebuilt on every call, but it holds the model's own parts, so their
        // values are those left by the last draw.
        return new class_630(List.of(), new LinkedHashMap<>(Map.of("head", m.field_3398, "body", m.field_3391, "right_arm", m.field_3401,
                "left_arm", m.field_27433, "right_leg", m.field_3392, "left_leg", m.field_3397)));
    }

    /** A painted skin: registered, 1024 square, at least `min` colours (sampled). */
    private void assertPainted(class_2960 id, int min) {
        // Throws, and so fails, if nothing is registered under id.
        class_1011 image = game.client.method_1531().get(id).method_4525();
        assertEquals(1024, image.method_4307());
        assertEquals(1024, image.method_4323());
        Set<Integer> colours = new HashSet<>();
        // Samples every third texel on both axes (0, 3, …, 1023, so 342 × 342 = 116,964 samples),
        // counting each distinct colour once.
        for (int y = 0; y < 1024; y += 3) for (int x = 0; x < 1024; x += 3) colours.add(image.method_4315(x, y));
        assertTrue(colours.size() >= min, id + ": " + colours.size() + " colours");
    }

    /** Each pose changes the drawn model from the neutral one (same frame time), and draws it. */
    private <E extends class_1297> void assertPoses(E e, String layer, Map<String, Consumer<E>> poses, Consumer<E> neutral) {
        // Neutral runs before every pose, because each pose leaves its fields set; without the
        // reset one pose's state would carry into the next comparison.
        for (Map.Entry<String, Consumer<E>> p : poses.entrySet()) {
            neutral.accept(e);
            // The parts only take their angles during a draw, so the neutral snapshot has to
            // follow a draw.
            draw(e);
            // The values are copied into floats, so this snapshot keeps the neutral pose after the
            // next draw moves the same parts.
            List<Float> still = pose(root(e));
            p.getValue().accept(e);
            Map<String, Integer> drawn = draw(e);
            // Defaults to 0, so a missing layer fails with the pose name and the drawn map rather
            // than with a NullPointerException.
            assertTrue(drawn.getOrDefault(layer, 0) > 0, p.getKey() + " drawn: " + drawn);
            assertNotEquals(still, pose(root(e)), p.getKey() + " posed");
        }
    }

    @Test
    void hunterAndCrawlerDrawTheirLayersAndSkinsInEveryScriptedPose() {
        // The baked hunter layer must nest a jaw part under its head.
        class_630 hunterLayer = game.client.method_31974().method_32072(HunterModel.LAYER);
        assertNotNull(hunterLayer.method_32086("head").method_32086("jaw"));
        class_630 crawlerLayer = game.client.method_31974().method_32072(CrawlerModel.LAYER);
        assertNotNull(crawlerLayer.method_32086("pelvis").method_32086("chest").method_32086("neck").method_32086("head").method_32086("jaw"));
        // Counts every part in the crawler's baked tree, the nested chain above included.
        assertTrue(crawlerLayer.method_32088().count() > 40, "legs, toes and maggots");

        // Both entities are created in the client world and drawn directly, without being ticked.
        UnknownEntity hunter = UnknownMod.UNKNOWN_ENTITY.method_5883(game.client.field_1687);
        CrawlerEntity crawler = UnknownMod.CRAWLER.method_5883(game.client.field_1687);
        // Layer keys are the render type name wrapped around the texture id.
        String hunterBody = "entity_cutout_no_cull(" + HunterSkin.BODY + ")", crawlerBody = "entity_cutout_no_cull(" + CrawlerSkin.BODY + ")";
        // get has no default here, so a missing body layer fails through a NullPointerException.
        assertTrue(draw(hunter).get(hunterBody) > 0);
        assertTrue(draw(crawler).containsKey("eyes(" + CrawlerSkin.GLOW + ")"), "the crawler's glowing face");
        // Body skins need at least 100 sampled colours; the glow textures need only 2.
        for (class_2960 body : List.of(HunterSkin.BODY, CrawlerSkin.BODY)) assertPainted(body, 100);
        for (class_2960 glow : List.of(HunterSkin.GLOW, CrawlerSkin.GLOW)) assertPainted(glow, 2);
        // Texel (4, 48.5) lies below the sleeve's ragged hem, whatever the noise.
        assertEquals(0, game.client.method_1531().get(HunterSkin.BODY).method_4525().method_4315(4 * 16, 48 * 16 + 8), "the sleeve's rotted-off end is bare");

        // Insertion order fixes the order in which the poses run, and each key names its pose in
        // failure messages.
        Map<String, Consumer<UnknownEntity>> hunterPoses = new LinkedHashMap<>();
        // Each pose sets a field and its O twin to the same value, so the pose is the same
        // whichever of the two the renderer reads.
        hunterPoses.put("heavy gait", h -> { h.heavy = true; h.walkPos = h.walkPosO = 3; h.walkAmount = h.walkAmountO = 1; });
        hunterPoses.put("limp", h -> { h.limp = true; h.walkPos = h.walkPosO = 3; h.walkAmount = h.walkAmountO = 1; });
        hunterPoses.put("reach", h -> h.cinematicReach = h.cinematicReachO = 1);
        hunterPoses.put("beckon", h -> h.beckon = h.beckonO = 1);
        hunterPoses.put("point", h -> h.point = h.pointO = 1);
        hunterPoses.put("climb", h -> { h.climb = h.climbO = 1; h.climbPhase = h.climbPhaseO = 1; });
        hunterPoses.put("lie down", h -> h.fallen = h.fallenO = 1);
        hunterPoses.put("bow", h -> h.bow = h.bowO = 1);
        hunterPoses.put("roar", h -> h.roar = h.roarO = 1);
        hunterPoses.put("carry", h -> h.carry = h.carryO = 1);
        // Also sets field_6241 and field_6259 to 40; neutral puts both back to 0.
        hunterPoses.put("aim", h -> { h.aim = h.aimO = 1; h.field_6241 = h.field_6259 = 40; });
        hunterPoses.put("remains", h -> h.remains = true);
        // The neutral state turns scriptedWalk on and zeroes every flag and amount the hunter
        // poses set.
        assertPoses(hunter, hunterBody, hunterPoses, h -> {
            h.scriptedWalk = true;
            h.heavy = h.limp = h.remains = false;
            h.walkPos = h.walkPosO = h.walkAmount = h.walkAmountO = h.cinematicReach = h.cinematicReachO = 0;
            h.beckon = h.beckonO = h.point = h.pointO = h.climb = h.climbO = h.fallen = h.fallenO = 0;
            h.bow = h.bowO = h.roar = h.roarO = h.carry = h.carryO = h.aim = h.aimO = 0;
            h.field_6241 = h.field_6259 = 0;
        });

        hunter.gun = true;
        // Vertices on the white texture layer with the gun on; it is compared with the count drawn
        // with the gun off.
        int white = draw(hunter).getOrDefault("entity_cutout_no_cull(unknown:textures/misc/white.png)", 0);
        hunter.gun = false;
        // Defaults to 0 because without the gun the white layer may be absent from the map.
        assertTrue(white > draw(hunter).getOrDefault("entity_cutout_no_cull(unknown:textures/misc/white.png)", 0), "the shotgun");
        hunter.cinematic = true;
        hunter.method_5648(true);
        // With cinematic set and method_5648(true), no layer receives any vertices, so the map is
        // empty.
        assertTrue(draw(hunter).isEmpty(), "a hidden cinematic hunter draws nothing");

        Map<String, Consumer<CrawlerEntity>> crawlerPoses = new LinkedHashMap<>();
        crawlerPoses.put("creep", c -> { c.creep = 1; c.creepPhase = c.creepPhaseO = 2; });
        crawlerPoses.put("apparition gait", c -> c.gait = 2.4f);
        // tearAt is set ten below the crawler's field_6012 value.
        crawlerPoses.put("maul", c -> { c.maul = 1; c.tearAt = c.field_6012 - 10; });
        // method_48568(1, 0.4f) is applied eight times to field_42108 before the draw.
        crawlerPoses.put("walk", c -> { for (int i = 0; i < 8; i++) c.field_42108.method_48568(1, 0.4f); });
        // Neutral resets only creep, gait and maul. The walk pose is inserted last, so nothing
        // runs after it.
        assertPoses(crawler, crawlerBody, crawlerPoses, c -> { c.creep = c.gait = c.maul = 0; });
    }
}
