// Stand-in for the server, v1_8_R3.
package org.bukkit.craftbukkit.v1_8_R3;

public class CraftServer extends org.bukkit.craftbukkit.StandInServer {
}
