// Stand-in for the server: the Bukkit API's plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();

    void reloadConfig();

    void saveConfig();
}
