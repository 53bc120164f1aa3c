// Stand-in for the game's client world (class_638): reads the server world's blocks (client-only changes kept on top) and its entities, plus its own client-only entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
	/** host: the server world of the same dimension. */
	public final class_3218 server;
	private final class_310 client;
	/** Client-only block changes, each dropped once the server's own block there changes. */
	private final Map<Long, class_2680[]> local = new HashMap<>();
	/** The client's own copies of the server's block entities: {server's, copy} by position. */
	private final Map<Long, class_2586[]> copies = new HashMap<>();

	public class_638(class_310 client, class_3218 server) {
		super(server.method_27983(), true, false, server);
		this.client = client;
		this.server = server;
	}

	@Override public MinecraftServer method_8503() { return null; }

	// ---- blocks ----
	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_2680 shared = super.method_8320(pos);
		class_2680[] l = local.get(pos.method_10063());
		if (l == null) return shared;
		if (l[1] == shared) return l[0];
		local.remove(pos.method_10063());
		return shared;
	}

	/** A block set on the client is seen only by the client, until the server changes that block. */
	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (method_31606(pos) || method_8320(pos) == state) return false;
		local.put(pos.method_10063(), new class_2680[] {state, super.method_8320(pos)});
		return true;
	}

	/** Block-break particles: the state's bits burst from a 4x4x4 grid over the block (the block itself stays). */
	public void method_31595(class_2338 pos, class_2680 state) {
		if (state.method_26215()) return;
		class_2388 bits = new class_2388(class_2398.field_11217, state);
		for (int i = 0; i < 64; i++) {
			double fx = (i % 4 + 0.5) / 4, fy = (i / 4 % 4 + 0.5) / 4, fz = (i / 16 + 0.5) / 4;
			method_8406(bits, pos.method_10263() + fx, pos.method_10264() + fy, pos.method_10260() + fz, fx - 0.5, fy - 0.5, fz - 0.5);
		}
	}

	public boolean method_22340(class_2338 pos) { return method_8477(pos); }

	/** The client's copy of the server's block entity, made from its chunk data and refreshed by its update packets (tickClient). */
	@Override
	public class_2586 method_8321(class_2338 pos) {
		class_2586 real = super.method_8321(pos);
		long k = pos.method_10063();
		class_2586[] c = copies.get(k);
		if (real == null || !(real.method_11010().method_26204() instanceof class_2237 provider)) { copies.remove(k); return null; }
		if (c == null || c[0] != real) {
			class_2586 copy = provider.method_10123(pos.method_10062(), real.method_11010());
			if (copy == null) return null;
			copy.method_31662(this);
			copy.method_58690(real.method_16887(method_30349()), method_30349());
			copies.put(k, c = new class_2586[] {real, copy});
		}
		c[1].setCachedState(real.method_11010());
		return c[1];
	}

	/** Light level: sky light where the column above is open (overworld), block light from light-giving blocks nearby. */
	public int method_8314(class_1944 type, class_2338 pos) {
		if (type == class_1944.field_9284) {
			if (key != field_25179) return 0;
			class_2338.class_2339 p = new class_2338.class_2339();
			for (int y = pos.method_10264() + 1; y < TOP; y++)
				if (!super.method_8320(p.method_10103(pos.method_10263(), y, pos.method_10260())).method_26215()) return 0;
			return 15;
		}
		return blockLight(pos);
	}

	private static final class_2350[] SIDES = class_2350.values();

	/** Each light source's luminance less its steps to `pos`; light passes only blocks that aren't opaque. */
	private int blockLight(class_2338 pos) {
		int best = 0;
		Map<Long, Integer> steps = new HashMap<>();
		java.util.ArrayDeque<class_2338> queue = new java.util.ArrayDeque<>();
		steps.put(pos.method_10063(), 0);
		queue.add(pos);
		while (!queue.isEmpty()) {
			class_2338 p = queue.poll();
			int d = steps.get(p.method_10063());
			if (15 - d <= best) break; // nearest first: nothing farther can be brighter
			class_2680 s = method_8320(p);
			best = Math.max(best, s.method_26213() - d);
			if (d > 0 && s.method_26204().settings().opaque) continue;
			for (class_2350 side : SIDES) {
				class_2338 n = p.method_10093(side);
				if (!method_31606(n) && steps.putIfAbsent(n.method_10063(), d + 1) == null) queue.add(n);
			}
		}
		return best;
	}

	// ---- sounds: what the client plays goes to its sound manager ----
	public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
		client.method_1483().method_4873(new class_1109(sound, category, volume, pitch, class_1113.method_43221(), x, y, z));
	}

	/** The game's client plays a world sound only when its own player is the source. */
	@Override
	protected void playSoundAt(class_1657 except, double x, double y, double z, class_3414 sound, Object category, float volume, float pitch) {
		if (except != null && except == client.field_1724) method_8486(x, y, z, sound, (class_3419) category, volume, pitch, false);
	}

	// ---- entities: client-only ones plus the server's (the server player shows as the client player) ----
	public void method_53875(class_1297 entity) { method_8649(entity); }

	public void method_2945(int id, class_1297.class_5529 reason) {
		class_1297 e = super.method_8469(id);
		if (e != null) e.method_5650(reason);
	}

	public Iterable<class_1297> method_18112() { return entities(); }

	@Override
	public List<class_1297> entities() {
		List<class_1297> out = super.entities();
		for (class_1297 e : server.entities()) if (e != client.serverPlayer && !e.method_31481()) out.add(e);
		return out;
	}

	@Override
	public class_1297 method_8469(int id) {
		class_1297 e = super.method_8469(id);
		if (e != null) return e;
		e = server.method_8469(id);
		return e == client.serverPlayer ? client.field_1724 : e;
	}

	@Override
	public List<? extends class_1657> method_18456() {
		List<class_1657> out = new ArrayList<>();
		for (class_1297 e : entities()) if (e instanceof class_1657 p) out.add(p);
		return out;
	}

	@Override
	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = super.method_8390(type, box, predicate);
		for (T e : server.method_8390(type, box, predicate)) if (e != client.serverPlayer) out.add(e);
		return out;
	}

	private static final int[] DISPLAY_TICK_RADII = {16, 32};

	/** Random blocks around the player, 667 times within 16 and within 32 blocks, get their display tick. */
	private void randomDisplayTicks(class_2338 at) {
		for (int i = 0; i < 667; i++)
			for (int r : DISPLAY_TICK_RADII) {
				class_2338 p = at.method_10069(field_9229.method_43048(r) - field_9229.method_43048(r), field_9229.method_43048(r) - field_9229.method_43048(r), field_9229.method_43048(r) - field_9229.method_43048(r));
				class_2680 s = method_8320(p);
				if (!s.method_26215()) s.method_26204().method_9496(s, this, p, field_9229);
			}
	}

	/** host-only: block entity updates, random display ticks, then the client-only entities (the player is ticked by the client itself). */
	public void tickClient() {
		for (Map.Entry<Long, class_2487> u : store.blockEntityUpdates.entrySet()) {
			class_2586[] c = copies.get(u.getKey());
			if (c != null) c[1].method_58690(u.getValue(), method_30349());
		}
		store.blockEntityUpdates.clear();
		if (client.field_1724 != null) randomDisplayTicks(client.field_1724.method_24515());
		for (class_1297 e : super.entities()) {
			if (e == client.field_1724 || e.method_31481()) continue;
			e.method_5773();
			if (e.method_31481()) removeEntityFromMap(e);
		}
	}
}
