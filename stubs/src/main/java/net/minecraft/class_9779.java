// Stand-in for the game's render tick counter (class_9779): the partial tick of the current frame.
package net.minecraft;

public class class_9779 {
	/** Host-only: set by the frame. */
	public float tickDelta = 1.0F;
	public float method_60637(boolean ignoreFreeze) { return tickDelta; }
}
