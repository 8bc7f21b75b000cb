// Stand-in for Minecraft 1.20.1's Enemy (not the real game).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
