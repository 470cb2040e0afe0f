// Stand-in for the server, v1_10_R1.
package org.bukkit.craftbukkit.v1_10_R1.entity;

public class CraftPlayer extends org.bukkit.craftbukkit.StandInPlayer {
    public CraftPlayer(String name) {
        super(name);
    }
}
