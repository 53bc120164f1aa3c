// Stand-in for the game's attribute container (class_5131): an entity's own attribute instances from its defaults.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
	private final Map<class_1320, class_1324> instances = new HashMap<>();

	public class_5131(class_5132 defaults) {
		defaults.values().forEach((a, v) -> instances.put(a, new class_1324(a, v)));
	}

	public class_1324 method_26842(class_1320 attribute) { return instances.get(attribute); }
	public boolean method_27306(class_1320 attribute) { return instances.containsKey(attribute); }

	public double method_26852(class_1320 attribute) {
		class_1324 i = instances.get(attribute);
		if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
		return i.method_6194();
	}
}
