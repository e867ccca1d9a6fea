// Stand-in for Minecraft 1.20.1's EntityDataAccessor: the key of one synchronised value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
