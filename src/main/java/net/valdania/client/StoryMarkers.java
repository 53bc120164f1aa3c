/*
 * Holds story positions pushed in through set and, on each HUD pass, draws a rotating arrow and a
 * localized name-and-distance label for one of them. render picks the target: in the station
 * dimension stationTarget reads case 3 state from DossierClient, and elsewhere current checks the
 * cases from newest to oldest. Either may return null, which hides the marker. A position equal to
 * class_2338.field_10980, the starting value of every field, counts as unset. The fields are also
 * read by other code through the accessors, breakingLocked and isHouseAccepted.
 */
package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1074;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.valdania.client.screen.ComputerScreen;
import net.valdania.world.station.StationWorld;

/**
 * HUD compass pointing at the next story location, drawn at the top center of the screen with
 * the location's name and distance. The target is derived from {@link DossierClient} state.
 */
@Environment(EnvType.CLIENT)
public final class StoryMarkers {

    /**
     * Until set supplies real positions, orNull treats these as no target.
     */
    private static class_2338 office = class_2338.field_10980;
    private static class_2338 house = class_2338.field_10980;
    private static class_2338 lead = class_2338.field_10980;
    private static class_2338 vent = class_2338.field_10980;
    private static class_2338 archive = class_2338.field_10980;
    private static boolean houseAccepted;

    private StoryMarkers() {
    }

    public static void register() {
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> render(graphics));
    }

    /**
     * Replaces every field at once, including houseAccepted, so a call passing false undoes
     * acceptHouseLocal.
     */
    public static void set(class_2338 office, class_2338 house,
                           class_2338 lead, class_2338 vent,
                           class_2338 archive, boolean houseAccepted) {
        StoryMarkers.office = office;
        StoryMarkers.house = house;
        StoryMarkers.lead = lead;
        StoryMarkers.vent = vent;
        StoryMarkers.archive = archive;
        StoryMarkers.houseAccepted = houseAccepted;
    }

    public static class_2338 vent() {
        return vent;
    }

    public static class_2338 archive() {
        return archive;
    }

    public static boolean isHouseAccepted() {
        return houseAccepted;
    }

    /**
     * True while hunter vision is active for a player who is neither in creative nor spectating.
     */
    public static boolean breakingLocked() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 != null && !mc.field_1724.method_7337() && !mc.field_1724.method_7325()
                && HunterVision.isActive();
    }

    /**
     * Marks the house case as accepted on the client.
     */
    public static void acceptHouseLocal() {
        houseAccepted = true;
    }

    private static void render(class_332 graphics) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // No marker while mc.field_1690.field_1842 is true, the same option SpareCinematic forces
        // on.
        if (mc.field_1690.field_1842) return;
        boolean station = mc.field_1687.method_27983().equals(StationWorld.STATION);
        if (!station && !mc.field_1687.method_27983().equals(class_1937.field_25179)) return;
        // No marker over screens, camera feeds or cinematics.
        if (mc.field_1755 != null || LiveCameraSession.isActive()
                || ScareFlash.isFaceUp() || JumpscareCinematic.isRunning()
                || EndingCinematic.isRunning() || TurnScreamer.isRunning()) return;

        class_2338 target = station ? stationTarget() : current();
        if (target == null) return;
        double dx = target.method_10263() + 0.5 - mc.field_1724.method_23317();
        double dz = target.method_10260() + 0.5 - mc.field_1724.method_23321();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Only horizontal distance counts. Offsets dx 6 and dz 8 give 10, which is shown outside
        // the station because it is not below 10.
        if (dist < (station ? 3 : 10)) return; // close enough

        // Angle from the player to the target; the needle is offset by how far the view turns away.
        float yawTo = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float delta = class_3532.method_15393(yawTo - mc.field_1724.method_36454());

        int w = mc.method_22683().method_4486();
        int cx = w / 2;
        // red for case leads and station targets, orange otherwise
        int color = (target == vent || target == archive || target == lead || station)
                ? 0xFFFF5555 : 0xFFFFAA00;
        // Any target not matched here, which in practice is lead, falls back to the trail name.
        String nameKey = target == office ? "unknown.marker.bureau"
                : target == house ? "unknown.marker.house"
                : target == vent ? "unknown.marker.shaft"
                : target == archive ? "unknown.marker.archive"
                : target == StationWorld.PANEL ? "unknown.marker.panel"
                : target == StationWorld.WELL_DOOR ? "unknown.marker.well_bottom"
                : "unknown.marker.trail";
        String label = class_1074.method_4662(
                "unknown.marker.distance",
                class_1074.method_4662(nameKey), (int) dist);
        int labelWidth = mc.field_1772.method_1727(label);

        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        // The arrow is drawn at −4, −4 so it turns about the translated point, and the push/pop
        // keeps the rotation off the label below.
        pose.method_46416(cx, 16, 0);
        pose.method_22907(class_7833.field_40718.rotationDegrees(delta)); // rotate the needle toward the target
        graphics.method_51433(mc.field_1772, "▲", -4, -4, color, true);
        pose.method_22909();
        graphics.method_51433(mc.field_1772, label, cx - labelWidth / 2, 26, color, true);
    }

    /** Next target in the station world, while case 3 is open. */
    private static class_2338 stationTarget() {
        // Nothing is shown before the case 3 mail or after the case closes. After draining, the
        // well door is shown until case3Door is set. Before draining, the panel appears only when
        // case3Valves returns exactly 3, so 2 valves show nothing.
        if (!DossierClient.case3Mail() || DossierClient.case3Closed()) return null;
        if (DossierClient.case3Drained()) {
            return DossierClient.case3Door() ? null : StationWorld.WELL_DOOR;
        }
        return DossierClient.case3Valves() == 3 ? StationWorld.PANEL : null;
    }

    /** Next target in the overworld, chosen by case progress. */
    private static class_2338 current() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;

        // Later cases are checked first, so case 4 progress overrides everything below.
        if (DossierClient.case4Mail()) {
            if (DossierClient.case4Closed()) return null;
            if (DossierClient.case4Night()) return orNull(office);
            if (ArchiveSiege.isRunning()) return null;
            return DossierClient.case4Read() ? orNull(archive) : orNull(office);
        }
        if (DossierClient.case3Mail()) {
            if (DossierClient.case3Closed()) return null;
            if (DossierClient.case3Door()) return orNull(office);
            return DossierClient.case3Read() ? orNull(vent) : orNull(office);
        }
        // Before the house case is accepted the office is the target, or nothing if it is unset.
        if (!houseAccepted) return office.equals(class_2338.field_10980) ? null : office;
        // The first case is done when the low three clue bits are all set: clues 7 or 15 count,
        // clues 5 does not and leads back to the house.
        boolean firstCaseDone = (DossierClient.clues & 7) == 7;
        if (firstCaseDone && !DossierClient.celebrated) {
            return orNull(office);
        }
        if (!firstCaseDone) {
            return orNull(house);
        }
        if (DossierClient.case2Closed()) {
            return ComputerScreen.sectorAlarmSeen() ? null : orNull(office);
        }
        // The lead is shown only while case 2 is incomplete with nothing unread and a lead
        // position set; otherwise the target falls back to the office.
        if (!DossierClient.case2Complete() && !DossierClient.hasUnreadCase2() && !lead.equals(class_2338.field_10980)) {
            return lead;
        }
        return orNull(office);
    }

    private static class_2338 orNull(class_2338 pos) {
        return pos.equals(class_2338.field_10980) ? null : pos;
    }
}
