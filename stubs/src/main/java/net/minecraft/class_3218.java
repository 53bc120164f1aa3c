// Stand-in for the game's server world (class_3218): ticking, players, persistent state, particles, worldgen features.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
	private final MinecraftServer server;
	private final class_26 persistentStates = new class_26(class_5455.INSTANCE);
	private final List<Runnable> pendingTicks = new ArrayList<>();
	private final List<FeatureEntry<?>> features = new ArrayList<>();
	/** host-only: world seed (features and the mod read it). */
	public long seed = 20240613L;
	/** host-only */
	public class_2338 spawnPos;

	private record FeatureEntry<FC extends class_3037>(class_3031<FC> feature, FC config) {}

	public class_3218(MinecraftServer server, class_5321<class_1937> key, boolean flatTerrain) {
		super(key, false, flatTerrain, null);
		this.server = server;
		this.spawnPos = new class_2338(0, flatTerrain ? SEA_LEVEL + 1 : 64, 0);
	}

	@Override public MinecraftServer method_8503() { return server; }
	@Override public long method_8412() { return seed; }
	@Override public class_3218 method_8410() { return this; }
	public class_26 method_17983() { return persistentStates; }
	public class_2338 method_43126() { return spawnPos; }
	public void method_29199(long timeOfDay) { store.timeOfDay = timeOfDay; }

	@Override
	public List<class_3222> method_18456() {
		List<class_3222> out = new ArrayList<>();
		for (class_1297 e : entities()) if (e instanceof class_3222 p) out.add(p);
		return out;
	}

	// Sent to every player of the world; returns how many got it.
	public <T extends class_2394> int method_14199(T effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		int players = method_18456().size();
		if (players > 0) standin.Recorder.particle(String.valueOf(effect), key.method_29177().toString(), x, y, z, count, dx, dy, dz, speed);
		return players;
	}

	/** host-only: a feature run on every chunk the first time it is asked for (from the dimension's data). */
	public <FC extends class_3037> void addFeature(class_3031<FC> feature, FC config) {
		features.add(new FeatureEntry<>(feature, config));
		store.generator = this::generateChunk;
	}

	private void generateChunk(int cx, int cz) {
		class_2338 origin = new class_2338(cx << 4, BOTTOM, cz << 4);
		for (FeatureEntry<?> f : features) run(f, origin, class_5819.method_43049(seed ^ ((long) cx * 341873128712L + (long) cz * 132897987541L)));
	}

	private <FC extends class_3037> void run(FeatureEntry<FC> f, class_2338 origin, class_5819 random) {
		f.feature().method_13151(new class_5821<>(this, origin, random, f.config()));
	}

	/** host-only: runs once at the start of the next world tick. */
	public void schedule(Runnable r) { pendingTicks.add(r); }

	/** host-only: chunks within this many of a player's chunk are kept loaded (generated), as the game's view distance. */
	public static int viewDistance = 10;

	/** host-only: one game tick: chunks around players, clocks, pending block ticks, then every entity (removed ones leave). */
	public void tickWorld() {
		if (store.generator != null)
			for (class_3222 p : method_18456())
				for (int dx = -viewDistance; dx <= viewDistance; dx++)
					for (int dz = -viewDistance; dz <= viewDistance; dz++) method_8497((p.method_31477() >> 4) + dx, (p.method_31479() >> 4) + dz);
		store.time++;
		if (method_8450().method_8355(class_1928.field_19396)) store.timeOfDay++;
		List<Runnable> due = new ArrayList<>(pendingTicks);
		pendingTicks.clear();
		due.forEach(Runnable::run);
		for (class_1297 e : entities()) {
			if (e.method_31481() || e.method_37908() != this) continue;
			e.method_5773();
			if (e.method_31481()) removeEntityFromMap(e);
		}
	}

	@Override public String toString() { return "ServerLevel[" + key.method_29177() + "]"; }
}
