/*
 * Keeps the world's story progress as one saved record: stage flags for each case, a bit set of
 * found clues, a patrol cooldown, several world positions and the players already given a loupe.
 * get fetches or creates the record through the server's storage, load rebuilds it from a saved
 * tag, and method_75 writes it back under the same keys. Callers read through the getters and
 * change state through the mutators, most of which call method_80 after a write so the change is
 * saved. The clearCase methods and reopenCase1Verdict reset groups of fields to undo or redo a
 * case's progress.
 */
package net.valdania.world;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

// Persistent story progress for the world.
public class StoryData extends class_18 {
    /**
     * Key under which the record is stored; a different value would make an existing world load a
     * fresh, empty record.
     */
    public static final String DATA_ID = "unknown_story";

    /**
     * Clue values are single bits combined in clues; Case 1 uses bits 0 to 2, so CLUE_ALL is 7.
     */
    public static final int CLUE_CONTACT = 1;
    public static final int CLUE_HAIR = 2;
    public static final int CLUE_TRACK = 4;
    public static final int CLUE_ALL = CLUE_CONTACT | CLUE_HAIR | CLUE_TRACK;

    // Case 2.
    public static final int CLUE2_CLAWS = 8;
    public static final int CLUE2_SEEN = 16;
    public static final int CLUE2_ESCAPE = 32;
    /**
     * Case 2 takes bits 3 to 5, giving CLUE2_ALL the value 56; no constant in this class shares a
     * bit with another.
     */
    public static final int CLUE2_ALL = CLUE2_CLAWS | CLUE2_SEEN | CLUE2_ESCAPE;

    /**
     * The flag constants sit in the same bit space as the clues without overlapping them, while
     * this class keeps the matching states in separate boolean fields.
     */
    public static final int CASE2_CLOSED_FLAG = 1 << 10;
    public static final int HUNTER_SPARED_FLAG = 1 << 11;

    // Case 3.
    public static final int CLUE3_VALVE_A = 1 << 6;
    public static final int CLUE3_VALVE_B = 1 << 7;
    public static final int CLUE3_VALVE_C = 1 << 8;
    /**
     * Bits 6 to 8 together, value 448; valvesClosed needs all three.
     */
    public static final int CLUE3_VALVES = CLUE3_VALVE_A | CLUE3_VALVE_B | CLUE3_VALVE_C;
    public static final int CLUE3_DRAINED = 1 << 9;
    public static final int CASE3_MAIL_FLAG = 1 << 12;
    public static final int CASE3_READ_FLAG = 1 << 13;
    public static final int CASE3_CLOSED_FLAG = 1 << 14;
    public static final int CLUE3_DOOR = 1 << 15;

    // Case 4.
    public static final int CASE4_MAIL_FLAG = 1 << 16;
    public static final int CASE4_READ_FLAG = 1 << 17;
    public static final int CLUE4_ORDER = 1 << 18;
    public static final int CLUE4_FILE = 1 << 19;
    public static final int CLUE4_LOG = 1 << 20;
    public static final int CLUE4_NIGHT = 1 << 21;
    /**
     * Bits 18 to 20; CLUE4_NIGHT, bit 21, lies outside this mask, so case4DocsFound ignores it.
     */
    public static final int CLUE4_DOCS = CLUE4_ORDER | CLUE4_FILE | CLUE4_LOG;
    public static final int CASE4_CLOSED_FLAG = 1 << 22;

    public static final int CASE2_READ_FLAG = 1 << 23;

    public static final int SECTOR_SEEN_FLAG = 1 << 24;

    private boolean started;
    private boolean hunterSpared;
    private boolean houseAccepted;
    private boolean briefing;
    private boolean activity;
    private boolean celebrated;
    private boolean escapePending;
    private boolean case2Closed;
    private boolean case2Read;
    private boolean sectorSeen;
    // Case 3.
    private long case3MailDay = -1L;
    private boolean case3Mail;
    private boolean case3Read;
    private boolean case3Closed;
    private boolean stationBuilt;
    private boolean stationVisited;
    /**
     * Positions hold class_2338.field_10980 until a setter or load replaces them.
     */
    private class_2338 stationVent = class_2338.field_10980;
    // Case 4.
    private long case4MailDay = -1L;
    private boolean case4Mail;
    private boolean case4Read;
    private boolean case4Closed;
    private class_2338 archive = class_2338.field_10980;
    /**
     * Bit set of found clues built from the constants above; the clearCase methods remove their
     * own groups, and reopenCase1Verdict only adds bits.
     */
    private int clues;
    private int patrolCooldown;
    private class_2338 officeDoor = class_2338.field_10980;
    private class_2338 houseDoor = class_2338.field_10980;
    private class_2338 nextLead = class_2338.field_10980;
    private class_2338 hair = class_2338.field_10980;
    private class_2338 track = class_2338.field_10980;
    /**
     * UUIDs of players already given a loupe; as a set, it ignores a repeat grant.
     */
    private final Set<UUID> loupeGiven = new HashSet<>();

    public static StoryData get(class_3218 level) {
        // The lookup goes through the server's method_30002 level rather than the one passed in,
        // so every level of a server gets the same record. The constructor creates it when nothing
        // is saved yet.
        return level.method_8503().method_30002().method_17983().method_17924(
                new class_18.class_8645<>(StoryData::new, StoryData::load, class_4284.field_45083), DATA_ID);
    }

    private static StoryData load(class_2487 tag, class_7225.class_7874 registries) {
        StoryData data = new StoryData();
        // A boolean key missing from the tag reads as false, so that stage loads as not reached.
        data.started = tag.method_10577("Started");
        data.houseAccepted = tag.method_10577("HouseAccepted");
        data.briefing = tag.method_10577("Briefing");
        data.activity = tag.method_10577("Activity");
        data.celebrated = tag.method_10577("Celebrated");
        data.escapePending = tag.method_10577("EscapePending");
        data.case2Closed = tag.method_10577("Case2Closed");
        data.case2Read = tag.method_10577("Case2Read");
        data.sectorSeen = tag.method_10577("SectorSeen");
        data.hunterSpared = tag.method_10577("HunterSpared");
        // The key is checked first because a plain long read of a missing key gives 0 rather than
        // the -1 that marks no stored day, for both case mail days.
        data.case3MailDay = tag.method_10545("Case3MailDay") ? tag.method_10537("Case3MailDay") : -1L;
        data.case3Mail = tag.method_10577("Case3Mail");
        data.case3Read = tag.method_10577("Case3Read");
        data.case3Closed = tag.method_10577("Case3Closed");
        data.stationBuilt = tag.method_10577("StationBuilt");
        data.stationVisited = tag.method_10577("StationVisited");
        data.stationVent = readPos(tag, "Vent");
        data.case4MailDay = tag.method_10545("Case4MailDay") ? tag.method_10537("Case4MailDay") : -1L;
        data.case4Mail = tag.method_10577("Case4Mail");
        data.case4Read = tag.method_10577("Case4Read");
        data.case4Closed = tag.method_10577("Case4Closed");
        data.archive = readPos(tag, "Archive");
        data.clues = tag.method_10550("Clues");
        data.patrolCooldown = tag.method_10550("PatrolCooldown");
        data.officeDoor = readPos(tag, "Office");
        data.houseDoor = readPos(tag, "House");
        data.nextLead = readPos(tag, "Lead");
        data.hair = readPos(tag, "Hair");
        data.track = readPos(tag, "Track");
        // Element type 8 matches the string tags method_75 writes; an entry that is not a valid
        // UUID string is skipped instead of failing the load.
        class_2499 loupes = tag.method_10554("Loupes", 8);
        for (int i = 0; i < loupes.size(); i++) {
            try {
                data.loupeGiven.add(UUID.fromString(loupes.method_10608(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    /**
     * Writes every field under the key load reads. Each position becomes three int keys, such as
     * OfficeX, OfficeY and OfficeZ, and a -1 mail day is written as is.
     */
    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10556("Started", started);
        tag.method_10556("HouseAccepted", houseAccepted);
        tag.method_10556("Briefing", briefing);
        tag.method_10556("Activity", activity);
        tag.method_10556("Celebrated", celebrated);
        tag.method_10556("EscapePending", escapePending);
        tag.method_10556("Case2Closed", case2Closed);
        tag.method_10556("Case2Read", case2Read);
        tag.method_10556("SectorSeen", sectorSeen);
        tag.method_10556("HunterSpared", hunterSpared);
        tag.method_10544("Case3MailDay", case3MailDay);
        tag.method_10556("Case3Mail", case3Mail);
        tag.method_10556("Case3Read", case3Read);
        tag.method_10556("Case3Closed", case3Closed);
        tag.method_10556("StationBuilt", stationBuilt);
        tag.method_10556("StationVisited", stationVisited);
        writePos(tag, "Vent", stationVent);
        tag.method_10544("Case4MailDay", case4MailDay);
        tag.method_10556("Case4Mail", case4Mail);
        tag.method_10556("Case4Read", case4Read);
        tag.method_10556("Case4Closed", case4Closed);
        writePos(tag, "Archive", archive);
        tag.method_10569("Clues", clues);
        tag.method_10569("PatrolCooldown", patrolCooldown);
        writePos(tag, "Office", officeDoor);
        writePos(tag, "House", houseDoor);
        writePos(tag, "Lead", nextLead);
        writePos(tag, "Hair", hair);
        writePos(tag, "Track", track);
        class_2499 loupes = new class_2499();
        for (UUID id : loupeGiven) {
            loupes.add(class_2519.method_23256(id.toString()));
        }
        tag.method_10566("Loupes", loupes);
        return tag;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isHouseAccepted() {
        return houseAccepted;
    }

    public void acceptHouse() {
        // Setters of this shape return before method_80 when the value is unchanged, so repeated
        // calls do not mark the record for saving.
        if (houseAccepted) {
            return;
        }
        houseAccepted = true;
        method_80();
    }

    public class_2338 getOfficeDoor() {
        return officeDoor;
    }

    public class_2338 getHouseDoor() {
        return houseDoor;
    }

    public class_2338 getNextLead() {
        return nextLead;
    }

    public void setOfficeDoor(class_2338 pos) {
        // There is no early return here or in retargetHouse, so passing the same position still
        // marks the record for saving.
        this.officeDoor = pos.method_10062();
        method_80();
    }

    public void retargetHouse(class_2338 door, class_2338 lead) {
        this.houseDoor = door.method_10062();
        this.nextLead = lead.method_10062();
        method_80();
    }

    public int getClues() {
        return clues;
    }

    public boolean hasClue(int bit) {
        // True if any bit of the argument is set, so a combined mask such as CLUE_ALL does not
        // check that all of its clues are found.
        return (clues & bit) != 0;
    }

    public boolean dossierComplete() {
        // All three Case 1 bits must be set; bits from other cases do not change the result.
        return (clues & CLUE_ALL) == CLUE_ALL;
    }

    /**
     * With several bits, it returns early only if all of them are already set.
     */
    public void addClue(int bit) {
        if ((clues & bit) == bit) {
            return;
        }
        // For example, clues 1 with bit 3 becomes 3, adding only the missing bit 2.
        clues |= bit;
        method_80();
    }

    public boolean isBriefing() {
        return briefing;
    }

    public void unlockBriefing() {
        if (briefing) {
            return;
        }
        briefing = true;
        method_80();
    }

    public boolean isCelebrated() {
        return celebrated;
    }

    public void markCelebrated() {
        if (celebrated) {
            return;
        }
        celebrated = true;
        method_80();
    }

    public boolean isHunterSpared() {
        return hunterSpared;
    }

    public void setHunterSpared(boolean spared) {
        if (hunterSpared == spared) {
            return;
        }
        hunterSpared = spared;
        method_80();
    }

    public boolean case2Complete() {
        // Needs all three Case 2 bits: 8, 16 and 32.
        return (clues & CLUE2_ALL) == CLUE2_ALL;
    }

    // Marks all of Case 1's clues found and resets the verdict that follows it.
    public void reopenCase1Verdict() {
        // Case 2 clue bits, escapePending and case2Closed stay as they are; clearCase2 resets
        // those.
        clues |= CLUE_ALL;
        celebrated = false;
        hunterSpared = false;
        case2Read = false;
        method_80();
    }

    // Clears Case 2's clue bits, the pending escape, the closed state and the seen sector.
    public void clearCase2() {
        // case2Read and hunterSpared are left untouched, and the mask keeps every other case's
        // bits.
        clues &= ~CLUE2_ALL;
        escapePending = false;
        case2Closed = false;
        sectorSeen = false;
        method_80();
    }

    public boolean isEscapePending() {
        return escapePending;
    }

    public void setEscapePending(boolean escapePending) {
        if (this.escapePending == escapePending) {
            return;
        }
        this.escapePending = escapePending;
        method_80();
    }

    public boolean isCase2Closed() {
        return case2Closed;
    }

    public void closeCase2() {
        if (case2Closed) {
            return;
        }
        case2Closed = true;
        method_80();
    }

    public long getCase3MailDay() {
        return case3MailDay;
    }

    /**
     * Stored as passed with no early return; -1 brings back the value that load and clearCase3 use
     * when no day is set.
     */
    public void setCase3MailDay(long day) {
        case3MailDay = day;
        method_80();
    }

    public boolean hasCase3Mail() {
        return case3Mail;
    }

    /**
     * Sets the mail flag and the vent together; a second call moves the vent, and clearCase3
     * resets the flag but keeps the vent.
     */
    public void deliverCase3Mail(class_2338 vent) {
        case3Mail = true;
        stationVent = vent.method_10062();
        method_80();
    }

    public boolean isCase2Read() {
        return case2Read;
    }

    public void markCase2Read() {
        if (case2Read) {
            return;
        }
        case2Read = true;
        method_80();
    }

    public boolean isSectorSeen() {
        return sectorSeen;
    }

    public void markSectorSeen() {
        if (sectorSeen) {
            return;
        }
        sectorSeen = true;
        method_80();
    }

    public boolean isCase3Read() {
        return case3Read;
    }

    public void markCase3Read() {
        if (case3Read) {
            return;
        }
        case3Read = true;
        method_80();
    }

    public boolean isCase3Closed() {
        return case3Closed;
    }

    public void closeCase3() {
        if (case3Closed) {
            return;
        }
        case3Closed = true;
        method_80();
    }

    public class_2338 getStationVent() {
        return stationVent;
    }

    public boolean isStationBuilt() {
        return stationBuilt;
    }

    /**
     * Unlike the other mark methods it has no early return, so every call marks the record for
     * saving.
     */
    public void markStationBuilt() {
        stationBuilt = true;
        method_80();
    }

    public boolean isStationVisited() {
        return stationVisited;
    }

    public void markStationVisited() {
        if (stationVisited) {
            return;
        }
        stationVisited = true;
        method_80();
    }

    public boolean valvesClosed() {
        // Needs all of bits 6 to 8; CLUE3_DRAINED and CLUE3_DOOR do not count.
        return (clues & CLUE3_VALVES) == CLUE3_VALVES;
    }

    public void clearCase3() {
        // Removes the valve, drained and door bits and also clears sectorSeen, as clearCase2 does.
        clues &= ~(CLUE3_VALVES | CLUE3_DRAINED | CLUE3_DOOR);
        case3MailDay = -1L;
        case3Mail = false;
        case3Read = false;
        case3Closed = false;
        stationBuilt = false;
        stationVisited = false;
        sectorSeen = false;
        method_80();
    }

    public long getCase4MailDay() {
        return case4MailDay;
    }

    public void setCase4MailDay(long day) {
        case4MailDay = day;
        method_80();
    }

    public boolean hasCase4Mail() {
        return case4Mail;
    }

    /**
     * Stores the archive position with the mail flag; clearCase4 resets the flag but keeps the
     * position.
     */
    public void deliverCase4Mail(class_2338 archive) {
        case4Mail = true;
        this.archive = archive.method_10062();
        method_80();
    }

    public boolean isCase4Read() {
        return case4Read;
    }

    public void markCase4Read() {
        if (case4Read) {
            return;
        }
        case4Read = true;
        method_80();
    }

    public boolean isCase4Closed() {
        return case4Closed;
    }

    public void closeCase4() {
        if (case4Closed) {
            return;
        }
        case4Closed = true;
        method_80();
    }

    public class_2338 getArchive() {
        return archive;
    }

    public boolean case4DocsFound() {
        return (clues & CLUE4_DOCS) == CLUE4_DOCS;
    }

    public void clearCase4() {
        // CLUE4_NIGHT is cleared along with the document bits.
        clues &= ~(CLUE4_DOCS | CLUE4_NIGHT);
        case4MailDay = -1L;
        case4Mail = false;
        case4Read = false;
        case4Closed = false;
        method_80();
    }

    public boolean isActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        // There is no early return: every call marks the record for saving, even with an unchanged
        // value.
        this.activity = activity;
        method_80();
    }

    public int getPatrolCooldown() {
        return patrolCooldown;
    }

    public void setPatrolCooldown(int patrolCooldown) {
        if (this.patrolCooldown == patrolCooldown) {
            return;
        }
        // Plain countdown steps are not saved; resets to or from zero and increases are.
        boolean save = patrolCooldown == 0 || this.patrolCooldown == 0
                || patrolCooldown > this.patrolCooldown;
        // For example, 100 to 99 is not marked, while 1 to 0, 0 to 200 and 50 to 80 are. Because
        // saving writes whatever value is held at that moment, a reload can bring back a count
        // above the one in memory before it.
        this.patrolCooldown = patrolCooldown;
        if (save) {
            method_80();
        }
    }

    public class_2338 getHair() {
        return hair;
    }

    public void setHair(class_2338 pos) {
        this.hair = pos.method_10062();
        method_80();
    }

    public class_2338 getTrack() {
        return track;
    }

    public void setTrack(class_2338 pos) {
        this.track = pos.method_10062();
        method_80();
    }

    public boolean hasLoupe(UUID playerId) {
        return loupeGiven.contains(playerId);
    }

    public void markLoupe(UUID playerId) {
        // Set.add returns false for a UUID already present, so a repeat call skips method_80.
        if (loupeGiven.add(playerId)) {
            method_80();
        }
    }

    /**
     * Sets started and all three positions at once, replacing any set earlier by setOfficeDoor or
     * retargetHouse.
     */
    public void markStarted(class_2338 officeDoor, class_2338 houseDoor, class_2338 nextLead) {
        started = true;
        this.officeDoor = officeDoor.method_10062();
        this.houseDoor = houseDoor.method_10062();
        this.nextLead = nextLead.method_10062();
        method_80();
    }

    private static class_2338 readPos(class_2487 tag, String prefix) {
        // Reads the three int keys writePos produces under the prefix; a missing key reads as 0.
        return new class_2338(tag.method_10550(prefix + "X"),
                tag.method_10550(prefix + "Y"), tag.method_10550(prefix + "Z"));
    }

    private static void writePos(class_2487 tag, String prefix, class_2338 pos) {
        tag.method_10569(prefix + "X", pos.method_10263());
        tag.method_10569(prefix + "Y", pos.method_10264());
        tag.method_10569(prefix + "Z", pos.method_10260());
    }
}
