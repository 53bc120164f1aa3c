// Stand-in for the game's abstract block (class_4970) with its settings (class_2251) and state base (class_4971).
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class class_4970 {
	protected final class_2251 settings;

	protected class_4970(class_2251 settings) { this.settings = settings; }

	/** host-only */
	public class_2251 settings() { return settings; }

	protected abstract MapCodec<? extends class_2248> method_53969();

	/**
	 * The game's block always gives a full cube here and only its air block overrides that; this
	 * stub gives the empty shape for any block whose settings mark it as air.
	 */
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return settings.air ? class_259.method_1073() : class_259.method_1077();
	}

	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return settings.collidable ? state.method_26172(world, pos, context) : class_259.method_1073();
	}

	// Breaking progress per tick: 0 for unbreakable blocks, else 1 / (hardness * 30).
	protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
		// Ignores the player, whereas the game divides the player's mining speed by hardness and
		// by 30, or 100 when the player cannot harvest the block; the game also gives infinity at
		// hardness 0, where this stub gives 1.
		float h = settings.hardness;
		if (h < 0) return 0f;
		return h == 0 ? 1f : 1f / h / 30f;
	}

	protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		return class_1269.field_5811;
	}

	protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {}

	// Lets sky light through: true for see-through blocks.
	protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) { return !settings.opaque; }

	// Stand-in for the game's block settings (class_4970.class_2251).
	public static class class_2251 {
		public boolean collidable = true, opaque = true, replaceable, requiresTool, dropsNothing, air;
		public float hardness, resistance, velocityMultiplier = 1f;
		public class_2498 sounds = class_2498.STONE;
		/** The light a state gives off (0..15). */
		public java.util.function.ToIntFunction<class_2680> luminance = state -> 0;
		public class_3619 pistonBehavior = class_3619.field_15974;

		public static class_2251 method_9637() { return new class_2251(); }

		public static class_2251 method_9630(class_4970 block) {
			class_2251 s = new class_2251(), o = block.settings;
			s.collidable = o.collidable; s.opaque = o.opaque; s.replaceable = o.replaceable; s.requiresTool = o.requiresTool;
			s.dropsNothing = o.dropsNothing; s.air = o.air; s.hardness = o.hardness; s.resistance = o.resistance;
			s.velocityMultiplier = o.velocityMultiplier; s.sounds = o.sounds; s.pistonBehavior = o.pistonBehavior; s.luminance = o.luminance;
			return s;
		}

		public class_2251 method_9634() { collidable = false; opaque = false; return this; }
		public class_2251 method_22488() { opaque = false; return this; }
		public class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = Math.max(0, resistance); return this; }
		public class_2251 method_42327() { dropsNothing = true; return this; }
		public class_2251 method_9626(class_2498 sounds) { this.sounds = sounds; return this; }
		public class_2251 method_29292() { requiresTool = true; return this; }
		public class_2251 method_50012(class_3619 b) { pistonBehavior = b; return this; }
		public class_2251 method_51371() { replaceable = true; return this; }
		public class_2251 method_23351(float m) { velocityMultiplier = m; return this; }
		public class_2251 method_9631(java.util.function.ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
		/** host-only: an air block (no shape, replaceable). */
		public class_2251 air() { air = true; replaceable = true; return method_9634(); }
	}

	// Stand-in for the game's block state base (class_4970.class_4971): an immutable property map of one block.
	public abstract static class class_4971 {
		private final class_2248 block;
		private final Map<class_2769<?>, Comparable<?>> values;
		private final class_2689<class_2248, class_2680> manager;

		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, class_2680> manager) {
			this.block = block; this.values = values; this.manager = manager;
		}

		public class_2248 method_26204() { return block; }
		public boolean method_27852(class_2248 b) { return block == b; }
		public boolean method_26164(class_6862<class_2248> tag) { return tag.contains(block); }
		public boolean method_26215() { return block.settings.air; }
		public boolean method_45474() { return block.settings.replaceable; }
		// Solid: a block with collision that is not replaceable.
		public boolean method_51367() { return block.settings.collidable && !block.settings.replaceable; }

		public class_3610 method_26227() {
			// Any fluid block gives still water here, whatever its fluid or level, whereas the
			// game asks the block, which gives lava for lava and flowing states for lower levels.
			if (block instanceof class_2404) return class_3610.STILL_WATER;
			return Boolean.TRUE.equals(values.get(class_2741.field_12508)) ? class_3610.STILL_WATER : class_3610.EMPTY;
		}

		public boolean method_26216(class_1922 world, class_2338 pos) {
			return block.settings.opaque && method_26218(world, pos).isFullCube();
		}

		public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
			return method_26220(world, pos).coversFace(side);
		}

		public boolean method_29291() { return block.settings.requiresTool; }
		public boolean method_28498(class_2769<?> p) { return values.containsKey(p); }

		@SuppressWarnings("unchecked")
		public <T extends Comparable<T>> T method_11654(class_2769<T> p) {
			Comparable<?> v = values.get(p);
			if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
			return (T) v;
		}

		public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> p, V value) {
			if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
			if (!p.getValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block + ", it is not an allowed value");
			Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(values);
			m.put(p, value);
			return manager.lookup(m);
		}

		/** host-only: all property values. */
		public Map<class_2769<?>, Comparable<?>> getEntries() { return values; }

		// Shapes and behaviour, as the game's state forwards them to its block.
		public class_265 method_26218(class_1922 world, class_2338 pos) { return method_26172(world, pos, class_3726.method_16194()); }
		public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 ctx) { return block.method_9530(asState(), world, pos, ctx); }
		public class_265 method_26220(class_1922 world, class_2338 pos) { return block.method_9549(asState(), world, pos, class_3726.method_16194()); }
		public float method_26165(class_1657 player, class_1922 world, class_2338 pos) { return block.method_9594(asState(), player, world, pos); }
		public class_2498 method_26231() { return block.settings.sounds; }
		/** isFullCube: the collision shape fills the block. */
		public boolean method_26234(class_1922 world, class_2338 pos) { return method_26218(world, pos).isFullCube(); }
		public class_2464 method_26217() { return block.method_9604(asState()); }
		/** getLuminance: the light this state gives off. */
		public int method_26213() { return block.settings.luminance.applyAsInt(asState()); }
		/** host-only: a player uses (right-clicks) this block. */
		public class_1269 onUse(class_1937 world, class_1657 player, class_3965 hit) { return block.method_55766(asState(), world, hit.method_17777(), player, hit); }
		/** host-only: an entity is inside this block. */
		public void onEntityCollision(class_1937 world, class_2338 pos, class_1297 entity) { block.method_9548(asState(), world, pos, entity); }

		private class_2680 asState() { return (class_2680) this; }

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override public String toString() {
			String s = "Block{" + class_7923.field_41175.method_10221(block) + "}";
			if (values.isEmpty()) return s;
			return s + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + ((class_2769) e.getKey()).name((Comparable) e.getValue()))
					.collect(Collectors.joining(",", "[", "]"));
		}
	}
}
