// Stand-in for the game's rotation axis (class_7833): quaternions about a fixed axis.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
	class_7833 field_40713 = a -> new Quaternionf().rotationX(-a);
	class_7833 field_40714 = a -> new Quaternionf().rotationX(a);
	class_7833 field_40715 = a -> new Quaternionf().rotationY(-a);
	class_7833 field_40716 = a -> new Quaternionf().rotationY(a);
	class_7833 field_40717 = a -> new Quaternionf().rotationZ(-a);
	class_7833 field_40718 = a -> new Quaternionf().rotationZ(a);

	Quaternionf rotation(float radians);
	default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
