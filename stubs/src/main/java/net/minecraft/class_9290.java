// Stand-in for the game's lore component (class_9290): the tooltip lines.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {}
