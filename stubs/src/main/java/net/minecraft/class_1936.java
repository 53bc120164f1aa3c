// Stand-in for the game's world access (class_1936): reading and writing blocks, loading chunks.
package net.minecraft;

public interface class_1936 extends class_1922 {
	boolean method_8652(class_2338 pos, class_2680 state, int flags);
	/** Makes sure the chunk exists (generating it if needed); the stand-in has no chunk objects. */
	void method_8497(int chunkX, int chunkZ);
	class_5819 method_8409();
	boolean method_8649(class_1297 entity);
}
