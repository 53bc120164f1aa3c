// Stand-in for the game's tameable interface (class_6025): the owner's id.
package net.minecraft;

import java.util.UUID;

public interface class_6025 {
	UUID method_6139();
}
