package net.valdania.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2458;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3715;
import net.minecraft.class_3722;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import net.valdania.UnknownMod;
import net.valdania.block.BloodBlock;
import net.valdania.block.ClawMarksBlock;
import net.valdania.block.PigCarcassBlock;

/**
 * The hunter's house at the standing lead: finds it from its front door and dresses the interior
 * with blood, claw marks, a hanging carcass and a diary on a lectern.
 */
public final class HunterHouse {

    private static final int DIARY_PAGES = 8;

    private HunterHouse() {
    }

    /** the house origin, from the front door that sits at 5,1,0 from it. */
    public static class_2338 originFromDoor(class_2338 door) {
        // This is the inverse of origin.method_10069(5, 1, 0) in DoorwayHaunt; the two offsets
        // must stay the same.
        return door.method_10069(-5, -1, 0);
    }

    /** is this player inside the house volume? (11x11 footprint, 5 blocks up and down). */
    public static boolean isInside(class_2338 door, class_3222 player) {
        if (door.equals(class_2338.field_10980)) return false;
        class_2338 o = originFromDoor(door);
        double x = player.method_23317() - o.method_10263(), z = player.method_23321() - o.method_10260(), y = player.method_23318() - o.method_10264();
        // Unlike DoorwayHaunt.isInsideHouse, x and z must lie within 0 to 11 of the origin
        // exactly, with no half-block margin.
        return x >= 0 && x <= 11 && z >= 0 && z <= 11 && y >= -5 && y <= 5;
    }

    /**
     * places the blood, claw marks, carcass and diary, each only where its spot is free, then
     * patches the house.
     */
    public static void dress(class_3218 level, class_2338 origin) {
        // Floor level is one above the origin, the same height as the front door.
        int y = origin.method_10264() + 1;
        // blood by the front door
        floor(level, origin, 5, y, 1, 0, class_2350.field_11043);
        floor(level, origin, 4, y, 1, 1, class_2350.field_11034);
        floor(level, origin, 6, y, 2, 1, class_2350.field_11035);
        floor(level, origin, 3, y, 2, 1, class_2350.field_11039);
        floor(level, origin, 4, y, 2, 3, class_2350.field_11039);
        // a trail from the door deeper into the house
        for (int z = 2; z <= 7; z++) floor(level, origin, 5, y, z, 2, class_2350.field_11043);
        floor(level, origin, 5, y, 8, 0, class_2350.field_11034);
        for (int x = 6; x <= 8; x++) floor(level, origin, x, y, 8, 2, class_2350.field_11034);
        floor(level, origin, 8, y, 9, 3, class_2350.field_11034);
        floor(level, origin, 3, y, 6, 1, class_2350.field_11043);
        // the hanging carcass with blood pooled under it
        carcass(level, origin, 7, y + 1, 4, class_2350.field_11043);
        floor(level, origin, 7, y, 4, 0, class_2350.field_11043);
        floor(level, origin, 7, y, 3, 1, class_2350.field_11043);
        floor(level, origin, 8, y, 4, 1, class_2350.field_11034);
        floor(level, origin, 6, y, 4, 3, class_2350.field_11039);
        floor(level, origin, 7, y, 5, 1, class_2350.field_11035);
        wall(level, origin, 4, y, 1, UnknownMod.CLAW_MARKS.method_9564(), class_2350.field_11035);
        wall(level, origin, 6, y, 1, UnknownMod.CLAW_MARKS.method_9564(), class_2350.field_11035);
        // The splatter goes above the claw marks, and each needs its own free spot.
        wall(level, origin, 4, y + 1, 1, UnknownMod.BLOOD_SPLATTER.method_9564(), class_2350.field_11035);
        wall(level, origin, 6, y + 1, 1, UnknownMod.BLOOD_SPLATTER.method_9564(), class_2350.field_11035);
        wall(level, origin, 1, y + 1, 6, UnknownMod.BLOOD_SPLATTER.method_9564(), class_2350.field_11034);

        // y 1 from the origin is the same floor level as y above.
        diary(level, origin.method_10069(1, 1, 5));

        // Patching runs after dressing.
        mend(level, origin);
    }

    /** fills an empty spot at 9,0,8 and moves a loose block at 8,-3,6 one step east. */
    private static void mend(class_3218 level, class_2338 origin) {
        class_2338 underChest = origin.method_10069(9, 0, 8);
        if (level.method_8320(underChest).method_26215()) {
            level.method_8652(underChest, class_2246.field_9975.method_9564(), 3);
        }
        class_2338 loose = origin.method_10069(8, -3, 6);
        // The loose block is moved only when the spot east of it is not solid. If that spot is
        // neither solid nor air, the block is removed and not placed again.
        if (level.method_8320(loose).method_27852(class_2246.field_10301)
                && !level.method_8320(loose.method_10078()).method_51367()) {
            level.method_8652(loose, class_2246.field_10124.method_9564(), 3);
            if (level.method_8320(loose.method_10078()).method_26215()) {
                level.method_8652(loose.method_10078(),
                        class_2246.field_10301.method_9564().method_11657(class_2458.field_11443, class_2350.field_11039),
                        3);
            }
        }
    }

    /** floor blood of the given variant, placed in air on a solid block. */
    private static void floor(class_3218 level, class_2338 origin, int x, int y, int z, int variant,
                              class_2350 facing) {
        class_2338 pos = new class_2338(origin.method_10263() + x, y, origin.method_10260() + z);
        // Blood needs air at the spot and a solid block beneath it.
        if (!level.method_8320(pos).method_26215() || !level.method_8320(pos.method_10074()).method_51367()) return;
        level.method_8652(pos, UnknownMod.BLOOD.method_9564()
                .method_11657(BloodBlock.VARIANT, variant).method_11657(BloodBlock.field_11177, facing), 3);
    }

    /** a hanging pig carcass, placed only with air above and below. */
    private static void carcass(class_3218 level, class_2338 origin, int x, int y, int z, class_2350 facing) {
        class_2338 pos = new class_2338(origin.method_10263() + x, y, origin.method_10260() + z);
        // Air is needed above and below as well, so the carcass hangs free.
        if (!level.method_8320(pos).method_26215() || !level.method_8320(pos.method_10084()).method_26215()
                || !level.method_8320(pos.method_10074()).method_26215()) {
            return;
        }
        level.method_8652(pos, UnknownMod.PIG_CARCASS.method_9564()
                .method_11657(PigCarcassBlock.field_11177, facing), 3);
    }

    /**
     * wall evidence: a blood stain or a claw scar, placed in air against a solid block behind it,
     * facing out.
     */
    private static void wall(class_3218 level, class_2338 origin, int x, int y, int z, class_2680 state,
                             class_2350 out) {
        class_2338 pos = new class_2338(origin.method_10263() + x, y, origin.method_10260() + z);
        // The spot must be air, backed by a solid block on the side opposite to out.
        if (!level.method_8320(pos).method_26215()
                || !level.method_8320(pos.method_10093(out.method_10153())).method_51367()) {
            return;
        }
        level.method_8652(pos, state.method_11657(ClawMarksBlock.field_11177, out), 3);
    }

    /** the diary on a placed lectern, if the spot is free. */
    private static void diary(class_3218 level, class_2338 pos) {
        if (!level.method_8320(pos).method_26215()) return;
        level.method_8652(pos, class_2246.field_16330.method_9564()
                .method_11657(class_3715.field_16404, class_2350.field_11034)
                .method_11657(class_3715.field_17366, true), 3);
        // The book is inserted only if the placed block holds a lectern block entity.
        if (level.method_8321(pos) instanceof class_3722 lectern) {
            lectern.method_17513(diaryBook());
        }
    }

    public static class_1799 diaryBook() {
        List<class_9262<class_2561>> pages = new ArrayList<>();
        for (int i = 1; i <= DIARY_PAGES; i++) {
            // Pages are translation keys, so the text follows each player's language.
            pages.add(class_9262.method_57137(
                    class_2561.method_43471("unknown.house.diary." + i)));
        }
        class_1799 book = new class_1799(class_1802.field_8360);
        book.method_57379(class_9334.field_49606, new class_9302(
                class_9262.method_57137("Hunter's Diary"),
                "I. Kornev", 0, pages, true));
        book.method_57379(class_9334.field_49631, class_2561.method_43471(
                "unknown.house.diary.title").method_27694(s -> s.method_10978(false)));
        return book;
    }
}
