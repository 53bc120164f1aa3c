// Stand-in for the game's framebuffer (class_276): nothing is drawn; only counts write binds.
package net.minecraft;

public class class_276 {
	/** Host-only: how often it was bound for writing. */
	public int writes;
	public void method_1235(boolean setViewport) { writes++; }
}
