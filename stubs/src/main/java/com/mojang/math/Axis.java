/* Stand-in for Minecraft's Axis (not the real host). */
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis YN = radians -> new Quaternionf().rotationY(-radians), ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);
    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
