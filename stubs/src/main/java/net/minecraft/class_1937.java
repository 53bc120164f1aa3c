// Stand-in for the game's world (class_1937): a block map with lazy flat terrain, block entities, entities, time.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
	public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
	public static final int BOTTOM = -64, TOP = 320, SEA_LEVEL = 63;

	/** host-only: what a server world and the client world of the same dimension share. */
	public static final class Store {
		public final boolean flat;
		final Map<Long, class_2680> blocks = new HashMap<>();
		final Map<Long, class_2586> blockEntities = new HashMap<>();
		/** Block entity update packets (their NBT) waiting for the client world. */
		final Map<Long, class_2487> blockEntityUpdates = new HashMap<>();
		final Set<Long> generatedChunks = new HashSet<>();
		/** Generates a chunk (cx, cz) the first time it is asked for; null when the world has no features. */
		java.util.function.BiConsumer<Integer, Integer> generator;
		long time, timeOfDay;
		Store(boolean flat) { this.flat = flat; }
	}

	public final boolean field_9236;
	public final class_5819 field_9229 = class_5819.method_43047();
	protected final class_5321<class_1937> key;
	protected final Store store;
	private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

	/** host-only: shareWith null makes a new block store; else this world reads and writes the other's blocks. */
	protected class_1937(class_5321<class_1937> key, boolean client, boolean flat, class_1937 shareWith) {
		this.key = key;
		this.field_9236 = client;
		this.store = shareWith != null ? shareWith.store : new Store(flat);
	}

	public abstract MinecraftServer method_8503();

	public class_5321<class_1937> method_27983() { return key; }
	public boolean method_8608() { return field_9236; }
	@Override public class_5819 method_8409() { return field_9229; }
	public class_5455 method_30349() { return class_5455.INSTANCE; }
	public class_1928 method_8450() { return class_1928.of(method_8503() != null ? method_8503() : store); }

	// ---- blocks ----
	@Override public int method_31607() { return BOTTOM; }
	@Override public int method_31600() { return TOP; }
	public int method_8615() { return SEA_LEVEL; }
	public boolean method_31606(class_2338 pos) { return pos.method_10264() < BOTTOM || pos.method_10264() >= TOP; }
	// Every chunk is there (made on demand), so any position inside the height limits is loaded.
	public boolean method_8477(class_2338 pos) { return !method_31606(pos); }

	/** What a never-set position holds: flat overworld layers, else air. */
	protected class_2680 terrainAt(int y) {
		if (!store.flat || y > SEA_LEVEL) return class_2246.field_10124.method_9564();
		if (y == BOTTOM) return class_2246.field_9987.method_9564();
		if (y <= 59) return class_2246.field_10340.method_9564();
		if (y <= 62) return class_2246.field_10566.method_9564();
		return class_2246.field_10219.method_9564();
	}

	private void ensureChunk(int x, int z) {
		if (store.generator == null) return;
		int cx = x >> 4, cz = z >> 4;
		if (store.generatedChunks.add(chunkKey(cx, cz))) store.generator.accept(cx, cz);
	}

	private static long chunkKey(int cx, int cz) { return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL); }

	@Override public void method_8497(int chunkX, int chunkZ) { ensureChunk(chunkX << 4, chunkZ << 4); }
	public void method_22350(class_2338 pos) { ensureChunk(pos.method_10263(), pos.method_10260()); }

	@Override
	public class_2680 method_8320(class_2338 pos) {
		int y = pos.method_10264();
		if (y < BOTTOM || y >= TOP) return class_2246.field_10124.method_9564();
		ensureChunk(pos.method_10263(), pos.method_10260());
		class_2680 s = store.blocks.get(pos.method_10063());
		return s != null ? s : terrainAt(y);
	}

	@Override
	public class_2586 method_8321(class_2338 pos) {
		ensureChunk(pos.method_10263(), pos.method_10260());
		return store.blockEntities.get(pos.method_10063());
	}

	// Sets the state; a block entity is made for a block with one and dropped when its block goes. Flags only matter to the game's clients.
	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (method_31606(pos)) return false;
		class_2680 old = method_8320(pos);
		if (old == state) return false;
		long k = pos.method_10063();
		if (state == terrainAt(pos.method_10264())) store.blocks.remove(k); else store.blocks.put(k, state);
		class_2586 be = store.blockEntities.get(k);
		if (be != null && (old.method_26204() != state.method_26204() || !(state.method_26204() instanceof class_2237))) {
			be.method_11012();
			store.blockEntities.remove(k);
			be = null;
		}
		if (state.method_26204() instanceof class_2237 provider) {
			if (be == null) {
				be = provider.method_10123(pos.method_10062(), state);
				if (be != null) {
					be.method_31662(this);
					store.blockEntities.put(k, be);
				}
			} else be.setCachedState(state);
		}
		return true;
	}

	public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

	public boolean method_8650(class_2338 pos, boolean move) { return method_8652(pos, class_2246.field_10124.method_9564(), 3); }

	// Breaks the block with its break sound. The stand-in has no loot tables, so nothing drops either way.
	public boolean method_22352(class_2338 pos, boolean drop) {
		class_2680 state = method_8320(pos);
		if (state.method_26215()) return false;
		playSoundAt(null, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, state.method_26231().method_10595(), "block", 1f, 0.8f);
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	/** The listeners (clients) already read the shared block map; a block entity's update packet goes to the client world. */
	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
		class_2586 be = field_9236 ? null : store.blockEntities.get(pos.method_10063());
		if (be != null && be.method_38235() instanceof class_2622 packet) store.blockEntityUpdates.put(pos.method_10063(), packet.method_11290());
	}

	// Heightmap: one above the highest non-air block of the column (the bottom when the column is empty).
	public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
		return new class_2338(pos.method_10263(), topY(pos.method_10263(), pos.method_10260()), pos.method_10260());
	}

	public int method_8624(class_2902.class_2903 type, int x, int z) { return topY(x, z); }

	private int topY(int x, int z) {
		class_2338.class_2339 p = new class_2338.class_2339();
		for (int y = TOP - 1; y >= BOTTOM; y--) if (!method_8320(p.method_10103(x, y, z)).method_26215()) return y + 1;
		return BOTTOM;
	}

	public class_6880<class_1959> method_23753(class_2338 pos) {
		return key == field_25179 ? class_1959.FOREST : class_1959.THE_VOID;
	}

	// ---- time ----
	public long method_8510() { return store.time; }
	public long method_8532() { return store.timeOfDay; }
	// Night: the overworld's clock between dusk (13000) and dawn (23000).
	public boolean method_23886() {
		long t = Math.floorMod(store.timeOfDay, 24000L);
		return key == field_25179 && t >= 13000 && t < 23000;
	}

	// ---- sounds and particles ----
	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		playSoundAt(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
	}

	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
		playSoundAt(except, x, y, z, sound, category, volume, pitch);
	}

	/** host-only: records a sound if some player of this world hears it (everyone but except). */
	protected void playSoundAt(class_1657 except, double x, double y, double z, class_3414 sound, Object category, float volume, float pitch) {
		for (class_1657 p : method_18456())
			if (p != except) {
				standin.Recorder.sound(String.valueOf(sound), key.method_29177().toString(), x, y, z, category, volume, pitch);
				return;
			}
	}

	// The game shows these only on the client; a server world ignores them.
	public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
		if (field_9236) standin.Recorder.particle(String.valueOf(effect), key.method_29177().toString(), x, y, z, vx, vy, vz);
	}

	// ---- entities ----
	public boolean method_8649(class_1297 entity) {
		if (entity.method_31481()) return false;
		entity.setWorld(this);
		entities.put(entity.method_5628(), entity);
		standin.Events.entityLoaded(entity, this);
		return true;
	}

	/** host-only: a player joins or arrives in this world. */
	public void addPlayer(class_3222 player) { method_8649(player); }

	/** host-only: the entity leaves this world (removed, or moved elsewhere). */
	public void removeEntityFromMap(class_1297 entity) { entities.remove(entity.method_5628(), entity); }

	/** host-only: every entity, in arrival order (a copy). */
	public List<class_1297> entities() { return new ArrayList<>(entities.values()); }

	public class_1297 method_8469(int id) { return entities.get(id); }

	public List<? extends class_1657> method_18456() {
		List<class_1657> out = new ArrayList<>();
		for (class_1297 e : entities.values()) if (e instanceof class_1657 p) out.add(p);
		return out;
	}

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 e : entities.values())
			if (type.isInstance(e) && !e.method_31481() && intersects(e.method_5829(), box) && predicate.test(type.cast(e))) out.add(type.cast(e));
		return out;
	}

	private static boolean intersects(class_238 a, class_238 b) {
		return a.field_1323 < b.field_1320 && a.field_1320 > b.field_1323 && a.field_1322 < b.field_1325
				&& a.field_1325 > b.field_1322 && a.field_1321 < b.field_1324 && a.field_1324 > b.field_1321;
	}

	public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
		return method_8390(type, box, e -> !(e instanceof class_1657 p && p.method_7325()));
	}

	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		return method_8390(class_1297.class, box, e -> e != except && predicate.test(e));
	}

	public List<class_1297> method_8335(class_1297 except, class_238 box) { return method_8333(except, box, e -> true); }

	// Nearest non-spectator player within maxDistance (any distance when negative).
	public class_1657 method_18460(class_1297 entity, double maxDistance) {
		class_1657 best = null;
		double bestD = Double.MAX_VALUE;
		for (class_1657 p : method_18456()) {
			if (p.method_7325() || p.method_31481()) continue;
			double d = p.method_5649(entity.method_23317(), entity.method_23318(), entity.method_23321());
			if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) { best = p; bestD = d; }
		}
		return best;
	}
}
