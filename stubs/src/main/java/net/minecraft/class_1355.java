// Stand-in for the game's goal selector (class_1355): runs goals by priority, lower numbers first, one owner per control.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
	private record Entry(int priority, class_1352 goal) {}
	private final List<Entry> goals = new ArrayList<>();
	private final List<Entry> running = new ArrayList<>();
	private final Map<class_1352.class_4134, Entry> owners = new EnumMap<>(class_1352.class_4134.class);

	public void method_6277(int priority, class_1352 goal) {
		goals.add(new Entry(priority, goal));
		// Goals are tried in priority order, with ties in add order, while the game tries them in
		// the order they were added.
		goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
	}

	public void method_6280(class_1352 goal) {
		for (Entry e : List.copyOf(running)) if (e.goal == goal) stop(e);
		goals.removeIf(e -> e.goal == goal);
	}

	public boolean isRunning(class_1352 goal) { return running.stream().anyMatch(e -> e.goal == goal); }

	private void stop(Entry e) {
		running.remove(e);
		owners.values().removeIf(o -> o == e);
		e.goal.method_6270();
	}

	public void method_6275() {
		for (Entry e : List.copyOf(running)) if (!e.goal.method_6266()) stop(e);
		for (Entry e : goals) {
			if (running.contains(e)) continue;
			boolean free = true;
			for (class_1352.class_4134 c : e.goal.method_6271()) {
				Entry o = owners.get(c);
				if (o != null && (o.priority <= e.priority || !o.goal.method_6267())) { free = false; break; }
			}
			if (!free || !e.goal.method_6264()) continue;
			for (class_1352.class_4134 c : e.goal.method_6271()) {
				Entry o = owners.get(c);
				if (o != null) stop(o);
				owners.put(c, e);
			}
			running.add(e);
			e.goal.method_6269();
		}
		for (Entry e : List.copyOf(running)) e.goal.method_6268();
	}
}
