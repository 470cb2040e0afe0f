// Stand-in for the server, v1_11_R1.
package org.bukkit.craftbukkit.v1_11_R1;

public class CraftServer extends org.bukkit.craftbukkit.StandInServer {
}
