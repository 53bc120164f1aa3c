// Stand-in for the game's entity (class_1297): position, rotation, velocity, simple movement, removal, tags, data tracker.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps entity state in plain fields and on each tick moves any entity by its velocity, using
 * point tests against block collision shapes; in the game the base entity's tick does not move it,
 * and movement sweeps the whole box.
 */
public abstract class class_1297 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final class_1299<?> type;
	private int id = NEXT_ID.getAndIncrement();
	private boolean silent;
	private UUID uuid = UUID.randomUUID();
	private class_1937 world;
	private double x, y, z;
	private float yaw, pitch;
	private class_243 velocity = class_243.field_1353;
	private boolean onGround, noGravity, invulnerable, sprinting;
	public float field_6017; // fall distance
	public float field_5982, field_6004; // previous yaw and pitch
	private class_5529 removalReason;
	private final Set<String> commandTags = new HashSet<>();
	private class_2561 customName;
	public int field_6012; // age in ticks
	public double field_6038, field_5971, field_5989; // position at the start of the tick (prevX/Y/Z)
	public double field_6014, field_6036, field_5969; // last render position
	private boolean invisible;
	public final class_5819 field_5974 = class_5819.method_43047();
	protected final class_2945 field_6011;

	protected class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		method_5693(builder);
		this.field_6011 = builder.method_56911();
	}

	protected abstract void method_5693(class_2945.class_9222 builder);
	protected abstract void method_5749(class_2487 nbt);
	protected abstract void method_5652(class_2487 nbt);

	// host: the world store sets this when the entity is spawned or moved across worlds
	public void setWorld(class_1937 w) { this.world = w; }

	public class_1299<?> method_5864() { return type; }
	public int method_5628() { return id; }
	public void method_5838(int id) { this.id = id; }
	public boolean method_5701() { return silent; }
	public void method_5803(boolean silent) { this.silent = silent; }
	public UUID method_5667() { return uuid; }
	public class_1937 method_37908() { return world; }
	public class_2945 method_5841() { return field_6011; }

	public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43471(type.method_5882()); }
	public boolean method_16914() { return customName != null; }
	public void method_5665(class_2561 name) { customName = name; }

	// ---- position and rotation ----
	public double method_23317() { return x; }
	public double method_23318() { return y; }
	public double method_23321() { return z; }
	public class_243 method_19538() { return new class_243(x, y, z); }
	public int method_31477() { return (int) Math.floor(x); }
	public int method_31478() { return (int) Math.floor(y); }
	public int method_31479() { return (int) Math.floor(z); }
	public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
	public float method_17681() { return type.width; }
	public float method_17682() { return type.height; }
	public float method_5751() { return type.height * 0.85F; }
	public double method_23320() { return y + method_5751(); }
	public class_243 method_33571() { return new class_243(x, method_23320(), z); }
	public class_238 method_5829() {
		double w = method_17681() / 2;
		return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
	}

	public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public void method_33574(class_243 p) { method_5814(p.field_1352, p.field_1351, p.field_1350); }
	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		method_5814(x, y, z);
		method_36456(yaw);
		method_36457(pitch);
		field_6038 = field_6014 = x; field_5971 = field_6036 = y; field_5989 = field_5969 = z; field_5982 = yaw; field_6004 = pitch;
	}
	public void method_5859(double x, double y, double z) { method_5808(x, y, z, yaw, pitch); }

	public boolean method_5767() { return invisible; }
	public void method_5648(boolean invisible) { this.invisible = invisible; }
	public float method_36454() { return yaw; }
	public float method_36455() { return pitch; }
	public void method_36456(float yaw) { this.yaw = yaw; }
	public void method_36457(float pitch) { this.pitch = Math.max(-90, Math.min(90, pitch)); }
	public void method_5847(float headYaw) {}
	public void method_5636(float bodyYaw) {}
	public float method_5791() { return yaw; }

	/** Unit look vector from pitch and yaw. */
	public class_243 method_5828(float tickDelta) { return rotationVector(pitch, yaw); }
	public static class_243 rotationVector(float pitch, float yaw) {
		double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
		return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
	}

	public double method_5649(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}
	public double method_5707(class_243 v) { return method_5649(v.field_1352, v.field_1351, v.field_1350); }
	public double method_5858(class_1297 e) { return method_5649(e.x, e.y, e.z); }
	public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }

	/** Ray from the eyes along the look vector, hitting block outlines. */
	public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
		class_243 eye = method_33571();
		// The tickDelta reaches method_5828, which ignores it here, whereas the game's look vector
		// interpolates pitch and yaw from the previous tick by it.
		class_243 end = eye.method_1019(method_5828(tickDelta).method_1021(maxDistance));
		return world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559,
				includeFluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, this));
	}

	// ---- velocity and movement ----
	public class_243 method_18798() { return velocity; }
	public void method_18799(class_243 v) { velocity = v; }
	public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
	public boolean method_24828() { return onGround; }
	public void method_24830(boolean onGround) { this.onGround = onGround; }
	private boolean sneaking;
	public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
	public boolean method_5715() { return sneaking; }
	public class_243 method_5720() { return rotationVector(pitch, yaw); }
	public boolean method_5740() { return noGravity; }
	public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
	public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
	public boolean method_5624() { return sprinting; }
	public boolean method_5655() { return invulnerable; }
	public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
	public boolean method_5753() { return false; }
	public void method_5646() {}
	public boolean method_5747(float fallDistance, float multiplier, class_1282 source) { return false; }
	/**
	 * Always false, as this stub keeps no passengers.
	 */
	public boolean method_5782() { return false; }

	/** Whether the host moves this entity by its velocity (players are moved by their client). */
	protected boolean simulatesPhysics() { return true; }

	public void method_5773() {
		field_6012++;
		field_6038 = field_6014 = x; field_5971 = field_6036 = y; field_5989 = field_5969 = z;
		field_5982 = yaw;
		field_6004 = pitch;
		if (simulatesPhysics() && world != null) move();
	}

	/** Velocity applied each tick: gravity, landing on non-air blocks, blocked by walls (one-block steps climbed). */
	protected void move() {
		double vx = velocity.field_1352, vy = velocity.field_1351, vz = velocity.field_1350;
		if (!noGravity && !onGround) vy -= 0.08;
		double nx = x + vx, nz = z + vz;
		if (vx != 0 || vz != 0) {
			if (solid(nx, y + 0.01, nz)) {
				// A full one-block rise is climbed while on the ground; the game's movement steps
				// up only to the entity's step height, 0.6 by default for living entities.
				if (onGround && !solid(nx, y + 1.01, nz) && !solid(nx, y + method_17682() + 1, nz)) y = Math.floor(y + 0.01) + 1;
				else { nx = x; nz = z; vx = 0; vz = 0; }
			}
		}
		double ny = y + vy;
		boolean landed = false;
		if (vy <= 0 && !noGravity && solid(nx, ny - 1e-4, nz)) {
			ny = Math.floor(ny - 1e-4) + 1;
			if (ny > y + 1e-6) ny = y; // never pushed up by the floor check
			landed = true;
			vy = 0;
		} else if (vy > 0 && solid(nx, ny + method_17682(), nz)) {
			ny = y;
			vy = 0;
		}
		if (!landed && ny < y) field_6017 += (float) (y - ny);
		x = nx; y = ny; z = nz;
		if (landed && !onGround && field_6017 > 0) method_5747(field_6017, 1.0F, class_1282.FALL);
		if (landed) field_6017 = 0;
		onGround = landed || (noGravity ? false : solid(x, y - 1e-4, z));
		velocity = new class_243(vx, vy, vz);
		checkBlockCollision();
		// Ground friction here is 0.6 whatever the block; the game multiplies the block's
		// slipperiness, 0.6 for most blocks, by 0.91, giving 0.546.
		double friction = (onGround ? 0.6 : 0.91) * velocityMultiplier();
		class_243 v = velocity;
		velocity = new class_243(v.field_1352 * friction, noGravity ? v.field_1351 * 0.91 : v.field_1351 * 0.98, v.field_1350 * friction);
	}

	/** Each block the box is inside hears of it (onEntityCollision). */
	private void checkBlockCollision() {
		class_238 b = method_5829();
		class_2338 from = class_2338.method_49637(b.field_1323 + 1e-5, b.field_1322 + 1e-5, b.field_1321 + 1e-5);
		class_2338 to = class_2338.method_49637(b.field_1320 - 1e-5, b.field_1325 - 1e-5, b.field_1324 - 1e-5);
		for (int bx = from.method_10263(); bx <= to.method_10263(); bx++)
			for (int by = from.method_10264(); by <= to.method_10264(); by++)
				for (int bz = from.method_10260(); bz <= to.method_10260(); bz++) {
					class_2338 p = new class_2338(bx, by, bz);
					world.method_8320(p).onEntityCollision(world, p, this);
				}
	}

	/** Horizontal slowdown: the block the entity is in, or where that is 1, the block under it. */
	private float velocityMultiplier() {
		float m = world.method_8320(method_24515()).method_26204().settings.velocityMultiplier;
		return m != 1f ? m : world.method_8320(class_2338.method_49637(x, y - 0.5000001, z)).method_26204().settings.velocityMultiplier;
	}

	// Blocked where the point lies in a box of the block's collision shape (ladders, open trapdoors, cobwebs let it through).
	private boolean solid(double px, double py, double pz) {
		class_2338 p = class_2338.method_49637(px, py, pz);
		double lx = px - p.method_10263(), ly = py - p.method_10264(), lz = pz - p.method_10260();
		for (class_238 b : world.method_8320(p).method_26220(world, p).getBoxes())
			if (lx >= b.field_1323 && lx < b.field_1320 && ly >= b.field_1322 && ly < b.field_1325 && lz >= b.field_1321 && lz < b.field_1324) return true;
		return false;
	}

	// ---- removal ----
	public void method_5650(class_5529 reason) {
		if (removalReason != null) return;
		removalReason = reason;
		if (world != null) world.removeEntityFromMap(this);
	}
	public void method_31472() { method_5650(class_5529.field_26999); }
	public boolean method_31481() { return removalReason != null; }
	public class_5529 method_35049() { return removalReason; }
	public boolean method_5805() { return !method_31481(); }

	// ---- command tags ----
	public Set<String> method_5752() { return commandTags; }
	public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }
	public boolean method_5738(String tag) { return commandTags.remove(tag); }

	// ---- NBT: position, rotation, tags, then the subclass data ----
	public class_2487 method_5647(class_2487 nbt) {
		// Position and rotation go under X, Y, Z, Yaw and Pitch keys, while the game's entity data
		// stores them as Pos and Rotation lists, so the two formats do not match.
		nbt.method_10549("X", x); nbt.method_10549("Y", y); nbt.method_10549("Z", z);
		nbt.method_10548("Yaw", yaw); nbt.method_10548("Pitch", pitch);
		nbt.method_25927("UUID", uuid);
		method_5652(nbt);
		return nbt;
	}
	public void method_5651(class_2487 nbt) {
		method_5808(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"), nbt.method_10583("Yaw"), nbt.method_10583("Pitch"));
		if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
		method_5749(nbt);
	}

	@Override
	public String toString() { return getClass().getSimpleName() + "#" + id + "[" + x + ", " + y + ", " + z + "]"; }

	public enum class_5529 { field_26998, field_26999, field_27000, field_27001, field_27002 }
}
