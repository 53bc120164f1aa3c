// Stand-in for the game's moving (ticking) sound instance (class_1101): ticked each client tick until done.
package net.minecraft;

public abstract class class_1101 extends class_1102 {
	private boolean done;

	protected class_1101(class_3414 sound, class_3419 category, class_5819 random) { super(sound, category, random); }

	/** tick */
	public abstract void method_16896();

	/** isDone */
	public boolean method_4793() { return done; }

	/** setDone */
	protected final void method_24876() { done = true; }
}
