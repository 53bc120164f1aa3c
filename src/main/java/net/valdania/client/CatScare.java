package net.valdania.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// Client-side scare: a copy of a cat in the room leaps up and runs out through
// the door while the real cat is hidden.
@Environment(EnvType.CLIENT)
public final class CatScare {
    private static final int FAKE_ID = -7700305;
    // Leap animation length and apex height
    private static final int JUMP_T = 9;
    private static final double JUMP_H = 0.75D;
    // Horizontal distance covered per tick while running.
    private static final double RUN_SPEED = 0.42D;
    private static final net.minecraft.class_5819 RANDOM = net.minecraft.class_5819.method_43047();

    private static net.minecraft.class_1451 real;
    private static net.minecraft.class_1451 fake;
    private static net.minecraft.class_2338 room;
    private static net.minecraft.class_243 start;
    private static int tick;

    private CatScare() {
    }

    /**
     * Clones the first visible cat inside the room bounds and runs it towards
     * the exit. The real cat is hidden for the duration.
     */
    public static void scare(net.minecraft.class_310 mc, net.minecraft.class_2338 roomCenter) {
        // Only one copy runs at a time; a second call while one is running does nothing.
        if (fake != null || mc.field_1687 == null || roomCenter == null) {
            return;
        }
        net.minecraft.class_1451 cat = findCat(mc, roomCenter);
        if (cat == null) {
            return;
        }
        // The copy takes over the real cat's variant below.
        net.minecraft.class_1451 copy =
                (net.minecraft.class_1451) net.minecraft.class_1299.field_16281.method_5883(mc.field_1687);
        if (copy == null) {
            return;
        }
        // State is set only once the copy exists, so the early returns above leave everything
        // untouched.
        real = cat;
        room = roomCenter;
        start = cat.method_19538();
        tick = 0;

        copy.method_5838(FAKE_ID);
        copy.method_47842(cat.method_47843());
        copy.method_5977(true);
        copy.method_5875(true);
        copy.method_5803(true);
        copy.method_16088(false);
        copy.method_6179(false);
        // Snapping makes the previous-tick fields equal the spawn spot, so the first frame does
        // not blend in from elsewhere.
        place(copy, start, cat.method_36454(), true);
        mc.field_1687.method_53875(copy);
        fake = copy;

        // The real one is hidden while the copy runs.
        real.method_5648(true);

        mc.field_1687.method_8486(start.field_1352, start.field_1351 + 0.3D, start.field_1350,
                net.minecraft.class_3417.field_14938, net.minecraft.class_3419.field_15254, 1.2F,
                1.0F + RANDOM.method_43057() * 0.15F, false);
        for (int i = 0; i < 6; i++) {
            mc.field_1687.method_8406(net.minecraft.class_2398.field_11203,
                    start.field_1352 + RANDOM.method_43059() * 0.2D, start.field_1351 + 0.2D,
                    start.field_1350 + RANDOM.method_43059() * 0.2D, 0.0D, 0.03D, 0.0D);
        }
    }

    /**
     * Animates the clone: a short leap in place, then a run to the door and
     * beyond, after which it is removed.
     */
    public static void tick(net.minecraft.class_310 mc) {
        if (fake == null) {
            return;
        }
        // Drops the copy if it is gone or the world is null. The real cat is left as it is until
        // reset().
        if (fake.method_31481() || mc.field_1687 == null) {
            fake = null;
            return;
        }
        tick++;

        // The door is 6.5 blocks along +X from the room centre block, on its middle Z. It is
        // recomputed from room every tick.
        net.minecraft.class_243 door =
                new net.minecraft.class_243(room.method_10263() + 6.5D, room.method_10264(),
                        room.method_10260() + 0.5D);
        float runYaw = yawTo(start, door);
        if (tick <= JUMP_T) {
            // Single arc: up to JUMP_H and back to the floor by the last tick,
            // facing the way it is about to run.
            float u = tick / (float) JUMP_T;
            // Height is JUMP_H * 4u(1-u). It is zero at u=0 and u=1 and peaks at u=0.5. At tick 1
            // it is 0.75*4*(1/9)*(8/9), about 0.30 above the start.
            double y = start.field_1351 + JUMP_H * 4.0D * u * (1.0D - u);
            // Turn from the real cat's facing towards the run direction.
            float yaw = net.minecraft.class_3532.method_17821(u,
                    real != null ? real.method_36454() : runYaw, runYaw);
            place(fake, new net.minecraft.class_243(start.field_1352, y, start.field_1350), yaw, false);
            fake.field_42108.method_48568(0.0F, 0.4F);
            return;
        }

        // Run to the door, then on to a point beyond it.
        net.minecraft.class_243 pos = fake.method_19538();
        // Heads for the door until within 0.3 blocks of its X, then for a point 14 blocks along +X
        // from the room centre. The copy is removed at +11, before it gets there.
        net.minecraft.class_243 target = pos.field_1352 < door.field_1352 - 0.3D ? door
                : new net.minecraft.class_243(room.method_10263() + 14.0D, room.method_10264(),
                        room.method_10260() + 0.5D);
        net.minecraft.class_243 to = target.method_1020(pos);
        double len = Math.sqrt(to.field_1352 * to.field_1352 + to.field_1350 * to.field_1350);
        // Each tick moves min(RUN_SPEED, len) along the flat direction, so the copy never
        // overshoots the target. The len guard avoids dividing by zero once it stands on the
        // target. Height is ignored here and held at the start's Y below.
        net.minecraft.class_243 next = len < 0.001D ? pos
                : pos.method_1031(to.field_1352 / len * Math.min(RUN_SPEED, len), 0.0D,
                        to.field_1350 / len * Math.min(RUN_SPEED, len));

        fake.method_5728(true);
        place(fake, new net.minecraft.class_243(next.field_1352, start.field_1351, next.field_1350),
                yawTo(pos, target), false);
        fake.field_42108.method_48568(1.0F, 0.6F);

        // A footstep sound on every fourth tick of the run.
        if (tick % 4 == 0) {
            mc.field_1687.method_8486(next.field_1352, next.field_1351, next.field_1350,
                    net.minecraft.class_3417.field_15181, net.minecraft.class_3419.field_15254, 0.25F, 1.6F,
                    false);
        }

        // Removal happens past room X + 11, 4.5 blocks beyond the door's X.
        if (next.field_1352 > room.method_10263() + 11.0D) {
            // Past the door: remove the copy.
            mc.field_1687.method_2945(FAKE_ID, net.minecraft.class_1297.class_5529.field_26999);
            fake = null;
        }
    }

    public static void reset(net.minecraft.class_310 mc) {
        if (fake != null && mc.field_1687 != null) {
            mc.field_1687.method_2945(FAKE_ID, net.minecraft.class_1297.class_5529.field_26999);
        }
        fake = null;
        // Unhides the real cat only when method_31481 is false, the same check tick() applies to
        // the copy.
        if (real != null && !real.method_31481()) {
            real.method_5648(false);
        }
        real = null;
    }

    private static net.minecraft.class_1451 findCat(net.minecraft.class_310 mc, net.minecraft.class_2338 center) {
        // The block box around the centre, grown by 6 blocks on X and Z and by 3 on Y.
        net.minecraft.class_238 box = new net.minecraft.class_238(center).method_1009(6.0D, 3.0D, 6.0D);
        for (net.minecraft.class_1451 cat
                : mc.field_1687.method_18467(net.minecraft.class_1451.class, box)) {
            // Skips the copy itself by FAKE_ID, and any cat for which method_5767 is true.
            if (cat.method_5628() != FAKE_ID && !cat.method_5767()) {
                return cat;
            }
        }
        return null;
    }

    private static void place(net.minecraft.class_1451 cat, net.minecraft.class_243 pos, float yaw, boolean snap) {
        // Interpolation prev-fields: if these lag behind, the walk-cycle delta
        // (and the head/body facing) blend towards the old position.
        double ox = snap ? pos.field_1352 : cat.method_23317();
        double oy = snap ? pos.field_1351 : cat.method_23318();
        double oz = snap ? pos.field_1350 : cat.method_23321();
        cat.field_6014 = ox;
        cat.field_6036 = oy;
        cat.field_5969 = oz;
        cat.field_6038 = ox;
        cat.field_5971 = oy;
        cat.field_5989 = oz;
        cat.method_33574(pos);
        cat.method_18799(net.minecraft.class_243.field_1353);

        // Snapping also sets the previous yaws to the new one, so the turn is not blended over a
        // frame.
        float prev = snap ? yaw : cat.method_36454();
        cat.field_5982 = prev;
        cat.method_36456(yaw);
        cat.field_6220 = prev;
        cat.method_5636(yaw);
        cat.field_6259 = prev;
        cat.method_5847(yaw);
    }

    private static float yawTo(net.minecraft.class_243 from, net.minecraft.class_243 to) {
        return (float) (net.minecraft.class_3532.method_15349(to.field_1350 - from.field_1350,
                to.field_1352 - from.field_1352) * 57.2957763671875) - 90.0F;
    }
}
