// Stand-in for the game's player manager (class_3324): the list of online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
	private final List<class_3222> players = new ArrayList<>();

	/** getPlayerList */
	public List<class_3222> method_14571() {
		return players;
	}

	/** getPlayer by UUID: the online player, or null. */
	public class_3222 method_14602(UUID uuid) {
		for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
		return null;
	}

	/** Host-only: a player joined. */
	public void add(class_3222 player) {
		players.add(player);
	}
}
