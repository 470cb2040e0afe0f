// Stand-in for the server: the Bukkit API's server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
