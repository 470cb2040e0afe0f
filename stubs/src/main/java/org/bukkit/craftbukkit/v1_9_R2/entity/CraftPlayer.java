// Stand-in for the server, v1_9_R2.
package org.bukkit.craftbukkit.v1_9_R2.entity;

public class CraftPlayer extends org.bukkit.craftbukkit.StandInPlayer {
    public CraftPlayer(String name) {
        super(name);
    }
}
