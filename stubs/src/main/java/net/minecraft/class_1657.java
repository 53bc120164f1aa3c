// Stand-in for the game's player (class_1657): name, inventory, hunger, game mode, stats, item dropping. Moved by its client, not by physics.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1657 extends class_1309 {
	private final String name;
	private final class_1661 inventory = new class_1661(this);
	private final class_1702 hunger = new class_1702();
	public final class_1703 field_7498 = new class_1703();
	public class_1703 field_7512 = field_7498;
	private final Map<class_3445<?>, Integer> stats = new HashMap<>();
	/** Host: "survival", "creative", "adventure" or "spectator". */
	public String gameMode = "survival";
	/** experienceLevel, and experienceProgress (0 to 1) toward the next level. */
	public int field_7520;
	public float field_7510;

	protected class_1657(class_1937 world, String name) {
		super(class_1299.field_6097, world);
		this.name = name;
	}

	public static class_5132.class_5133 method_26956() {
		return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1);
	}

	@Override protected boolean simulatesPhysics() { return false; }
	@Override public float method_5751() { return 1.62F; }
	/** The player's head turns with its view. */
	@Override public float method_5791() { return method_36454(); }

	@Override public class_2561 method_5477() { return class_2561.method_43470(name); }
	public String getNameString() { return name; }

	public class_1661 method_31548() { return inventory; }
	public class_1702 method_7344() { return hunger; }
	public void method_7322(float exhaustion) { hunger.method_7583(exhaustion); }

	public boolean method_7325() { return "spectator".equals(gameMode); }
	/** isPartVisible: every skin layer shows. */
	public boolean method_7348(class_1664 part) { return true; }
	public boolean method_7337() { return "creative".equals(gameMode); }
	public boolean method_56992() { return method_7337(); }

	/** Can the player harvest the block with what is in hand (blocks that need a tool drop nothing otherwise). */
	public boolean method_7305(class_2680 state) { return !state.method_29291() || method_6047().method_7951(state); }

	public void method_7259(class_3445<?> stat) { stats.merge(stat, 1, Integer::sum); }
	public int statValue(class_3445<?> stat) { return stats.getOrDefault(stat, 0); }

	@Override
	public class_1799 method_5998(class_1268 hand) {
		return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.method_5438(40);
	}

	@Override
	public void method_6122(class_1268 hand, class_1799 stack) {
		inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : 40, stack);
	}

	/** Throws the stack forward from the eyes as an item entity (pickup delay 40 ticks). */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960()) return null;
		class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
		item.method_6982(40);
		item.method_48349(this);
		class_243 look = class_1297.rotationVector(method_36455(), method_36454()).method_1021(0.3);
		item.method_18800(look.field_1352, look.field_1351 + 0.1, look.field_1350);
		method_37908().method_8649(item);
		return item;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10582("GameMode", gameMode);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		if (nbt.method_10545("GameMode")) gameMode = nbt.method_10558("GameMode");
	}
}
