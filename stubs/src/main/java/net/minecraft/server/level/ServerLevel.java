// Stand-in for Minecraft 1.20.1's ServerLevel (not the real game).
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(String dimension) {
        super(dimension, false);
    }
}
