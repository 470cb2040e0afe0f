// Stand-in for the server: the server and its plug-in manager; its own package names no version.
package org.bukkit.craftbukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager {
    public final StandInSender console = new StandInSender("CONSOLE", true);
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
    private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

    /** A player on this server, of the CraftPlayer class beside the server's own class. */
    public StandInPlayer getPlayer(String name) throws ReflectiveOperationException {
        if (!players.containsKey(name)) {
            Class<?> craftPlayer = Class.forName(getClass().getPackage().getName() + ".entity.CraftPlayer");
            players.put(name, (StandInPlayer) craftPlayer.getConstructor(String.class).newInstance(name));
        }
        return players.get(name);
    }

    public StandInPlayer join(String name) throws ReflectiveOperationException {
        StandInPlayer player = getPlayer(name);
        System.out.println(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Reads plugin.yml through the loader and creates its main class. */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws Exception {
        FileConfiguration description = new FileConfiguration(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).newInstance();
        plugin.init(description, pluginsFolder);
        plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void enablePlugin(Plugin plugin) {
        // Calls onEnable every time, with no enabled flag and no enable event, unlike Bukkit,
        // which skips a plug-in that is already enabled.
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        listeners.values().removeIf(owner -> owner == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners.keySet().toArray(new Listener[0])) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in the order their listeners were registered, without the event
                // priorities Bukkit sorts handlers by.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }
}
