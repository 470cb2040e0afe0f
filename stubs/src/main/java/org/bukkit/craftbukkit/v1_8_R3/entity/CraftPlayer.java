// Stand-in for the server, v1_8_R3.
package org.bukkit.craftbukkit.v1_8_R3.entity;

public class CraftPlayer extends org.bukkit.craftbukkit.StandInPlayer {
    public CraftPlayer(String name) {
        super(name);
    }
}
