/*
 * Builds the sealed underground room for case four and answers coordinate questions about it.
 * Every position is an offset from one origin, so each call must get the same origin. build lays
 * the shell, the checkerboard floor, the ladder shaft, the partitions and the furnishings, then
 * places three lecterns with written books and finally lights the candles. setHatch, setCandles
 * and markVisit are also called on their own later to change the hatch, the candles and the traces
 * left after the siege. originFromComputer derives the origin from an office computer, and hatch,
 * inside and docAt map world positions back onto the room.
 */
package net.valdania.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2482;
import net.minecraft.class_2533;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3708;
import net.minecraft.class_3715;
import net.minecraft.class_3722;
import net.minecraft.class_5544;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import net.valdania.UnknownMod;
import net.valdania.block.ClawMarksBlock;
import net.valdania.block.FootprintsBlock;

/**
 * <b>案例四存档室的建造者</b>——地下密闭房间、三台讲台上的文档、蜡烛与顶部的活板门，
 * 以及房间的坐标查询。
 */
public final class ArchiveBuilder {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ArchiveBuilder() {
    }

    /**
     * Flag value used by almost every placement here; setHatch alone passes 3 instead.
     */
    private static final int FLAGS = 34;

    /** 房间范围（相对原点）。 */
    private static final int MIN = 0;
    /**
     * The room spans 0..12 on x and z and -7..-1 on y, all inclusive, so it lies entirely below
     * the origin's level; inside tests against the same bounds.
     */
    private static final int MAX = 12;
    private static final int FLOOR = -7;
    private static final int CEILING = -1;

    /** 地面之上第一层的高度（相对原点）。 */
    public static final int STAND = -6;

    /**
     * The hatch is at y 0, one above CEILING, so inside never counts it, and it sits directly over
     * the top ladder cell at (3,-1,7).
     */
    private static final int[] HATCH = {3, 0, 7};

    /** 三份文档所在讲台的位置。 */
    private static final int[] ORDER = {11, STAND, 10};
    private static final int[] FILE = {11, STAND, 4};
    private static final int[] LOG = {2, STAND, 1};

    /**
     * The first three spots, at y -3, sit on top of the z 3, 6 and 9 partitions, whose top is
     * STAND+2 = -4. The other four, at STAND+1, stand on the slab at (1,4) and on the barrels at
     * (11,11), (11,3) and (3,1).
     */
    private static final int[][] CANDLES = {
            {6, -3, 3}, {10, -3, 6}, {6, -3, 9},
            {1, -5, 4}, {11, -5, 11}, {11, -5, 3}, {3, -5, 1}
    };

    /**
     * Each translation key becomes one page of the matching lectern's book, in array order.
     */
    private static final String[] ORDER_PAGES = {
            "unknown.archive.order.page.1", "unknown.archive.order.page.2", "unknown.archive.order.page.3"};
    private static final String[] FILE_PAGES = {
            "unknown.archive.file.page.1", "unknown.archive.file.page.2"};
    private static final String[] LOG_PAGES = {
            "unknown.archive.log.page.1", "unknown.archive.log.page.2"};

    /** 建造整个存档室：活板门初始关闭，蜡烛点亮。 */
    public static void build(class_3218 level, class_2338 origin) {
        /* 外壳与地面交错格。 */
        for (int x = MIN; x <= MAX; x++) {
            // For each column the y loop places shell and interior. The FLOOR cell is then placed
            // again as a checkerboard keyed on (x + z) % 2, replacing the hashed shell block
            // there; x and z are never negative, so the remainder is always 0 or 1.
            for (int z = MIN; z <= MAX; z++) {
                for (int y = FLOOR; y <= CEILING; y++) {
                    // A cell counts as shell when any coordinate is at its bound. With MAX 12 the
                    // interior is 11 x 11 x 5 cells (x and z 1..11, y -6..-2), and those cells are
                    // overwritten with the single non-shell state.
                    boolean shell = x == MIN || x == MAX || z == MIN || z == MAX || y == FLOOR || y == CEILING;
                    set(level, origin, x, y, z, shell ? wall(x, y, z) : class_2246.field_10124.method_9564());
                }
                set(level, origin, x, FLOOR, z,
                        (x + z) % 2 == 0 ? class_2246.field_28892.method_9564() : class_2246.field_28896.method_9564());
            }
        }
        /* 爬梯井：(3,*,8) 是梯子背靠的墙柱，(3,*,7) 是梯子，顶端是活板门。 */
        for (int y = STAND; y < CEILING; y++) {
            set(level, origin, 3, y, 8, class_2246.field_10056.method_9564());
        }
        class_2680 ladder = class_2246.field_9983.method_9564().method_11657(class_2399.field_11253, class_2350.field_11043);
        // The ladder runs from STAND up to CEILING inclusive, replacing the ceiling shell block at
        // (3,-1,7) so the shaft opens under the hatch. The backing column at z 8 stops one cell
        // lower, at -2.
        for (int y = STAND; y <= CEILING; y++) {
            set(level, origin, 3, y, 7, ladder);
        }
        // The hatch starts closed; setHatch is the only place its state is composed.
        setHatch(level, origin, false);
        /* z = 3、6、9 各一排 5 宽 3 高的隔墙。 */
        for (int z : new int[]{3, 6, 9}) {
            // Each partition spans x 6..10 and y STAND..STAND+2, leaving x 1..5 open as a passage
            // along z.
            for (int x = 6; x <= 10; x++) {
                for (int y = STAND; y <= STAND + 2; y++) {
                    set(level, origin, x, y, z, class_2246.field_10504.method_9564());
                }
            }
        }
        // Pieces alternate along the two partition ends at STAND+4. x 6 gets z 1, 3, ..., 11, and
        // x 10 gets z+1, clamped so that z 11 yields 11 again rather than 12, which is the shell.
        for (int z = 1; z <= 11; z += 2) {
            set(level, origin, 6, STAND + 4, z, class_2246.field_23985.method_9564());
            set(level, origin, 10, STAND + 4, z + 1 <= 11 ? z + 1 : z, class_2246.field_23985.method_9564());
        }
        set(level, origin, 1, STAND, 4, topSlab());
        set(level, origin, 1, STAND, 5, topSlab());
        set(level, origin, 11, STAND, 11, barrel());
        set(level, origin, 11, STAND, 3, barrel());
        set(level, origin, 3, STAND, 1, barrel());
        set(level, origin, 1, STAND, 10, barrel());
        set(level, origin, 1, STAND, 11, barrel());
        set(level, origin, 1, STAND + 1, 11, barrel());
        set(level, origin, 2, STAND, 11, barrel());
        set(level, origin, 1, STAND, 1, class_2246.field_10085.method_9564());
        set(level, origin, 1, STAND + 1, 1, class_2246.field_27171.method_9564());
        set(level, origin, 1, CEILING - 1, 11, class_2246.field_10343.method_9564());
        set(level, origin, 11, CEILING - 1, 1, class_2246.field_10343.method_9564());
        set(level, origin, 5, CEILING - 1, 1, class_2246.field_10343.method_9564());
        /* 三台讲台，各放一本写好的文档书。 */
        lectern(level, at(origin, ORDER), class_2350.field_11039,
                "Order No. 0-87", "unknown.archive.order.title", "Bureau", ORDER_PAGES);
        lectern(level, at(origin, FILE), class_2350.field_11039,
                "Personnel File", "unknown.archive.file.title", "Personnel Dept.", FILE_PAGES);
        // The log lectern at (2,1) faces a different way from the two lecterns at x 11.
        lectern(level, at(origin, LOG), class_2350.field_11035,
                "Comms Log", "unknown.archive.log.title", "OFFICE-01", LOG_PAGES);
        // Candles come last, after every block they rest on is in place.
        setCandles(level, origin, true);
    }

    /**
     * Rebuilds the hatch state from scratch with a fixed half and facing, so only the open flag
     * differs between calls.
     */
    public static void setHatch(class_3218 level, class_2338 origin, boolean open) {
        level.method_8652(hatch(origin), class_2246.field_10323.method_9564()
                .method_11657(class_2533.field_11625, class_2760.field_12619)
                .method_11657(class_2533.field_11177, class_2350.field_11035)
                .method_11657(class_2533.field_11631, open), 3);
    }

    /**
     * Places a fresh candle state with count property 3 at every spot. This also restores candles
     * that were removed, not just their light.
     */
    public static void setCandles(class_3218 level, class_2338 origin, boolean lit) {
        for (int[] c : CANDLES) {
            class_2338 pos = at(origin, c);
            level.method_8652(pos, class_2246.field_27099.method_9564()
                    .method_11657(class_5544.field_27174, 3)
                    .method_11657(class_5544.field_27175, lit), FLAGS);
        }
    }

    /** 攻城夜结束后的痕迹：清理活板门上方的覆盖物，沿路线留下脚印和几道抓痕。 */
    public static void markVisit(class_3218 level, class_2338 origin) {
        // The cell directly above the hatch is cleared only when it matches one specific block, so
        // anything else placed there stays.
        class_2338 carpet = hatch(origin).method_10084();
        if (level.method_8320(carpet).method_27852(class_2246.field_10536)) {
            level.method_8652(carpet, class_2246.field_10124.method_9564(), FLAGS);
        }
        // Eleven surface cells at y 1, one above the hatch level, paired by index with facing; the
        // two arrays must keep the same length.
        int[][] path = {{9, 1}, {9, 2}, {8, 2}, {7, 2}, {5, 2}, {4, 3}, {3, 4}, {3, 5}, {3, 6}, {2, 8}, {4, 8}};
        class_2350[] facing = {
                class_2350.field_11035, class_2350.field_11035, class_2350.field_11039, class_2350.field_11039,
                class_2350.field_11039, class_2350.field_11035, class_2350.field_11035, class_2350.field_11035,
                class_2350.field_11035, class_2350.field_11035, class_2350.field_11035
        };
        for (int i = 0; i < path.length; i++) {
            class_2338 pos = at(origin, new int[]{path[i][0], 1, path[i][1]});
            class_2680 state = level.method_8320(pos);
            // A footprint goes only into an empty cell or one of two specific blocks, so other
            // blocks on the route are never replaced.
            if (state.method_26215() || state.method_27852(class_2246.field_10536)
                    || state.method_27852(class_2246.field_10473)) {
                level.method_8652(pos, UnknownMod.FOOTPRINTS.method_9564().method_11657(FootprintsBlock.field_11177, facing[i]), FLAGS);
            }
        }
        // Claw marks go on x 1 at heights 2 and 3 above the origin, each only into an empty cell.
        for (int[] claw : new int[][]{{1, 2, 5}, {1, 3, 5}, {1, 3, 6}, {1, 3, 7}}) {
            class_2338 pos = at(origin, claw);
            if (level.method_8320(pos).method_26215()) {
                level.method_8652(pos, UnknownMod.CLAW_MARKS.method_9564().method_11657(ClawMarksBlock.field_11177, class_2350.field_11034), FLAGS);
            }
        }
    }

    /**
     * Builds the book first, then places the lectern with its book flag set, and only afterwards
     * looks up the block entity, which exists once the block is placed. If the entity is not a
     * class_3722, the lectern stays without a book.
     */
    private static void lectern(class_3218 level, class_2338 pos, class_2350 facing,
                                String title, String titleKey, String author, String[] pageKeys) {
        class_1799 book = new class_1799(class_1802.field_8360);
        List<class_9262<class_2561>> content = new ArrayList<>();
        for (String key : pageKeys) {
            // Pages hold translatable text, so each reader sees them in their own language.
            content.add(class_9262.method_57137(class_2561.method_43471(key)));
        }
        // Content holds the literal title, the author, generation 0, the pages and a true flag.
        book.method_57379(class_9334.field_49606, new class_9302(class_9262.method_57137(title), author, 0, content, true));
        // The display name comes from titleKey, with one style flag set to false.
        book.method_57379(class_9334.field_49631, class_2561.method_43471(titleKey).method_27694(s -> s.method_10978(false)));
        level.method_8652(pos, class_2246.field_16330.method_9564()
                .method_11657(class_3715.field_16404, facing)
                .method_11657(class_3715.field_17366, true), FLAGS);
        if (level.method_8321(pos) instanceof class_3722 lectern) {
            lectern.method_17513(book);
        }
    }

    /** 外壳方块：按坐标散列，偶尔换成另两种方块。 */
    private static class_2680 wall(int x, int y, int z) {
        // Keeps the low four bits, so roughly 1 cell in 16 picks each alternate block. Example:
        // (1,-7,0) gives 73 - 217 = -144, and -144 & 15 = 0; (0,-7,0) gives -217 & 15 = 7, which
        // falls to the default.
        int h = (x * 73 + y * 31 + z * 17) & 15;
        if (h == 0) {
            return class_2246.field_10416.method_9564();
        }
        if (h == 1) {
            return class_2246.field_10065.method_9564();
        }
        return class_2246.field_10056.method_9564();
    }

    private static class_2680 topSlab() {
        return class_2246.field_10500.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679);
    }

    private static class_2680 barrel() {
        return class_2246.field_16328.method_9564().method_11657(class_3708.field_16320, class_2350.field_11036);
    }

    /**
     * Every origin-relative placement in build goes through here, using FLAGS.
     */
    private static void set(class_3218 level, class_2338 origin, int x, int y, int z, class_2680 state) {
        level.method_8652(origin.method_10069(x, y, z), state, FLAGS);
    }

    private static class_2338 at(class_2338 origin, int[] local) {
        return origin.method_10069(local[0], local[1], local[2]);
    }

    /* ---------- 坐标查询 ---------- */

    /** 由办公室电脑的位置推出存档室原点。 */
    public static class_2338 originFromComputer(class_2338 computer) {
        // Example: a computer at (100,64,200) gives origin (97,62,190). The room then covers x
        // 97..109, y 55..61 and z 190..202, and the hatch is at (100,62,197).
        return computer.method_10069(-3, -2, -10);
    }

    public static class_2338 hatch(class_2338 origin) {
        return at(origin, HATCH);
    }

    /**
     * Compares origin-relative coordinates against inclusive bounds; the hatch at y 0 falls
     * outside.
     */
    public static boolean inside(class_2338 origin, class_2338 pos) {
        int x = pos.method_10263() - origin.method_10263();
        int y = pos.method_10264() - origin.method_10264();
        int z = pos.method_10260() - origin.method_10260();
        return x >= MIN && x <= MAX && z >= MIN && z <= MAX && y >= FLOOR && y <= CEILING;
    }

    /** 读这份文档 = 一个 clue 比特（Order 0-87 / 人事档案 / 通话日志）。 */
    public static int docAt(class_2338 origin, class_2338 pos) {
        // Each lectern returns its own single bit: 1<<18, 1<<19 or 1<<20. Any other position
        // returns 0, which callers treat as no document.
        if (pos.equals(at(origin, ORDER))) {
            return 262144;
        }
        if (pos.equals(at(origin, FILE))) {
            return 524288;
        }
        if (pos.equals(at(origin, LOG))) {
            return 1048576;
        }
        return 0;
    }
}
