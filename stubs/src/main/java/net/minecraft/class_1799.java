// Stand-in for the game's item stack (class_1799): an item, a count and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item) { this(item, 1); }
	public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }

	public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }
	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
	public boolean method_31574(class_1792 item) { return method_7909() == item; }
	public int method_7947() { return method_7960() ? 0 : count; }
	public void method_7939(int count) { if (this != field_8037) this.count = count; }
	public void method_7933(int n) { method_7939(count + n); }
	public void method_7934(int n) { method_7939(count - n); }
	/**
	 * The limit comes straight from the item; in the game a max stack size component on the stack
	 * overrides it, which this stub ignores.
	 */
	public int method_7914() { return method_7960() ? 1 : item.method_7882(); }
	public boolean method_7946() { return method_7914() > 1; }

	/**
	 * Reads only components set on this stack; the game's stacks also report their item's default
	 * components, which here give null instead.
	 */
	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<T> type) { return (T) components.get(type); }
	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<T> type, T value) {
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}
	public boolean method_57826(class_9331<?> type) { return components.containsKey(type); }
	public Map<class_9331<?>, Object> components() { return components; }

	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		class_1799 c = new class_1799(item, count);
		c.components.putAll(components);
		return c;
	}

	public class_1799 method_7971(int n) {
		int k = Math.min(n, method_7947());
		class_1799 c = method_7972();
		c.method_7939(k);
		method_7934(k);
		return c;
	}

	/** Same item and same components (counts may differ). */
	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
	}

	/** The custom name if set, else the item's translated name. */
	public class_2561 method_7964() {
		Object custom = components.get(class_9334.field_49631);
		if (custom instanceof class_2561 t) return t;
		return class_2561.method_43471(method_7909().method_7876());
	}

	public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) { return method_7909().method_7836(world, user, hand); }
	/** isSuitableFor: the right tool to harvest `state`. */
	public boolean method_7951(class_2680 state) { return method_7909().method_7856(this, state); }
	public class_1269 method_7981(class_1838 context) { return method_7909().method_7884(context); }
	public void method_7925(class_1937 world, class_1309 user, int remainingUseTicks) { method_7909().method_7840(this, world, user, remainingUseTicks); }
	public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }
	public class_1839 method_7976() { return method_7909().method_7853(this); }

	@Override
	public String toString() { return method_7947() + " " + method_7909() + (components.isEmpty() ? "" : " " + components); }

}
