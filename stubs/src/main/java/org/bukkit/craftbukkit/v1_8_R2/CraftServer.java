// Stand-in for the server, v1_8_R2.
package org.bukkit.craftbukkit.v1_8_R2;

public class CraftServer extends org.bukkit.craftbukkit.StandInServer {
}
