// Stand-in for the game's living entity (class_1309): health, attributes, status effects, hands, item use, line of sight.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
	private final class_5131 attributes;
	private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
	private final class_1799[] hands = {class_1799.field_8037, class_1799.field_8037};
	private float health;
	public float field_6241, field_6259, field_6283, field_6220; // head yaw, previous head yaw, body yaw, previous body yaw
	public final class_8080 field_42108 = new class_8080();
	/** hurtTime: ticks left of the last hit's flinch (10 after a hit). */
	public int field_6235;
	private class_1799 activeStack = class_1799.field_8037;
	private class_1268 activeHand;
	private int useTimeLeft;

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		class_5132 defaults = net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.get(type);
		if (defaults == null) defaults = (this instanceof class_1657 ? class_1657.method_26956() : this instanceof class_1308 ? class_1308.method_26828() : method_26827()).method_26866();
		this.attributes = new class_5131(defaults);
		this.health = method_6063();
	}

	public static class_5132.class_5133 method_26827() {
		return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
				.method_26867(class_5134.field_23719).method_26867(class_5134.field_23724);
	}

	public class_5131 method_6127() { return attributes; }
	public class_1324 method_5996(class_1320 attribute) { return attributes.method_26842(attribute); }
	public double method_26825(class_1320 attribute) { return attributes.method_26852(attribute); }

	public float method_6032() { return health; }
	public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }
	public float method_6063() { return (float) method_26825(class_5134.field_23716); }
	public boolean method_29504() { return health <= 0; }
	@Override public boolean method_5805() { return !method_31481() && health > 0; }

	/** Takes damage unless invulnerable or immune to fire for fire sources; dies at zero health. */
	public boolean method_5643(class_1282 source, float amount) {
		// Unlike the game, armor doesn't reduce the amount, a hit during the 10-tick cooldown
		// after another still lands in full, and death removes the entity at once rather than
		// after its death animation.
		if (method_5655() || method_29504() || (source.fire && method_5753())) return false;
		method_6033(health - amount);
		field_6235 = 10;
		if (health <= 0) method_5650(class_5529.field_26998);
		return true;
	}

	@Override
	public boolean method_5747(float fallDistance, float multiplier, class_1282 source) {
		int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
		if (damage <= 0) return false;
		method_5643(source, damage);
		return true;
	}

	// ---- status effects ----
	public boolean method_6092(class_1293 effect) {
		class_1293 old = effects.get(effect.method_5579());
		// An equal amplifier replaces outright, so a shorter duration can cut a running effect
		// short; the game keeps the longer one.
		if (old != null && old.method_5578() > effect.method_5578()) return false;
		effects.put(effect.method_5579(), effect);
		return true;
	}
	public boolean method_6016(class_1291 effect) { return effects.remove(effect) != null; }
	public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); }
	public class_1293 method_6112(class_1291 effect) { return effects.get(effect); }
	public java.util.Collection<class_1293> method_6026() { return effects.values(); }
	public boolean method_6012() { boolean any = !effects.isEmpty(); effects.clear(); return any; }

	// ---- hands and item use ----
	public class_1799 method_5998(class_1268 hand) { return hands[hand.ordinal()]; }
	public void method_6122(class_1268 hand, class_1799 stack) { hands[hand.ordinal()] = stack; }
	public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
	public class_1799 method_6079() { return method_5998(class_1268.field_5810); }

	/** Swings the arm (an animation: only the hand is kept). */
	public void method_23667(class_1268 hand, boolean fromServer) { swingingHand = hand; }
	public class_1268 swingingHand;

	public float field_6250, field_6212; // forward and sideways speed (client input)
	public boolean field_6282; // jumping
	public void method_6100(boolean jumping) { field_6282 = jumping; }
	/** isClimbing: standing in a ladder. */
	public boolean method_6101() { return method_37908().method_8320(method_24515()).method_26204() instanceof class_2399; }

	// On a ladder the fall is held to 0.15 a tick and taken as no fall; jumping climbs it.
	@Override
	protected void move() {
		if (method_6101()) {
			class_243 v = method_18798();
			method_18800(v.field_1352, field_6282 ? 0.2 : Math.max(v.field_1351, -0.15), v.field_1350);
			field_6017 = 0;
		}
		super.move();
	}
	public void method_6104(class_1268 hand) { method_23667(hand, false); }

	public void method_6019(class_1268 hand) {
		class_1799 stack = method_5998(hand);
		if (stack.method_7960() || method_6115()) return;
		activeStack = stack;
		activeHand = hand;
		useTimeLeft = stack.method_7935(this);
	}
	public boolean method_6115() { return !activeStack.method_7960(); }
	public class_1799 method_6030() { return activeStack; }
	public class_1268 method_6058() { return activeHand; }
	public int method_6014() { return useTimeLeft; }
	/** The user lets go: the item's release hook runs with the time left. */
	public void method_6075() {
		if (!activeStack.method_7960()) activeStack.method_7925(method_37908(), this, useTimeLeft);
		method_6021();
	}
	public void method_6021() { activeStack = class_1799.field_8037; activeHand = null; useTimeLeft = 0; }

	// ---- rotation ----
	@Override public float method_5791() { return field_6241; }
	@Override public void method_5847(float headYaw) { this.field_6241 = headYaw; }
	@Override public void method_5636(float bodyYaw) { this.field_6283 = bodyYaw; }
	public float getBodyYaw() { return field_6283; }
	@Override public void method_36456(float yaw) { super.method_36456(yaw); }

	/** Line of sight from eyes to eyes: blocked by any non-air block on the way. */
	public boolean method_6057(class_1297 other) {
		// The game casts against collision shapes, so blocks without one, like tall grass, don't
		// block its sight; here they do.
		if (other.method_37908() != method_37908()) return false;
		class_243 a = method_33571(), b = other.method_33571();
		double len = a.method_1022(b);
		if (len > 128) return false;
		int steps = (int) Math.ceil(len / 0.1);
		class_2338 last = null;
		for (int i = 1; i < steps; i++) {
			double t = (double) i / steps;
			class_2338 p = class_2338.method_49637(a.field_1352 + (b.field_1352 - a.field_1352) * t,
					a.field_1351 + (b.field_1351 - a.field_1351) * t, a.field_1350 + (b.field_1350 - a.field_1350) * t);
			if (p.equals(last)) continue;
			last = p;
			if (!method_37908().method_8320(p).method_26215()) return false;
		}
		return true;
	}

	@Override
	public void method_5773() {
		field_6259 = field_6241;
		field_6220 = field_6283;
		super.method_5773();
		field_42108.method_48568((float) Math.min(1.0, Math.hypot(method_23317() - field_6038, method_23321() - field_5989) * 4.0), 0.4F);
		if (method_6115()) {
			// Running out of time only ends the use: the item's finish hook, where the game eats
			// food, isn't called.
			if (activeStack != method_5998(activeHand)) method_6021();
			else if (--useTimeLeft <= 0) method_6021();
		}
		effects.values().removeIf(e -> e.tickDown());
		if (field_6235 > 0) field_6235--;
	}

	@Override
	protected void method_5652(class_2487 nbt) { nbt.method_10548("Health", health); }
	@Override
	protected void method_5749(class_2487 nbt) { if (nbt.method_10545("Health")) health = nbt.method_10583("Health"); }
	@Override
	protected void method_5693(class_2945.class_9222 builder) {}
}
