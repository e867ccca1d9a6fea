// Stand-in for Minecraft 1.20.1's Mth: the maths helper the mod uses.
package net.minecraft.util;

public class Mth {
    /** An angle in degrees, brought into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
