// Stand-in for the server: the Bukkit API's plug-in manager.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    Plugin getPlugin(String name);

    void disablePlugin(Plugin plugin);

    void enablePlugin(Plugin plugin);
}
