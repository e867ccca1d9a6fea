// Stand-in for Minecraft 1.20.1's AABB: an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    private final Vec3 min;
    private final Vec3 max;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.min = new Vec3(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
        this.max = new Vec3(Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
    }

    public boolean contains(Vec3 p) {
        return p.f_82479_ >= min.f_82479_ && p.f_82479_ < max.f_82479_
                && p.f_82480_ >= min.f_82480_ && p.f_82480_ < max.f_82480_
                && p.f_82481_ >= min.f_82481_ && p.f_82481_ < max.f_82481_;
    }
}
