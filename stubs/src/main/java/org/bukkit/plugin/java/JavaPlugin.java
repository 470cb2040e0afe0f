// Stand-in for the server: the base of a plug-in loaded from a jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private String name;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server with the plug-in's plugin.yml. */
    public final void init(FileConfiguration description, File pluginsFolder) {
        name = description.getString("name");
        configFile = new File(new File(pluginsFolder, name), "config.yml");
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        if (declared != null) {
            for (Object command : declared.keySet()) {
                commands.put(command.toString().toLowerCase(), new PluginCommand(description.getString("commands." + command + ".usage")));
            }
        }
    }

    public String getName() {
        return name;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        // Matches only the names declared under commands in plugin.yml; Bukkit's getCommand also
        // finds aliases and the plugin:command form.
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = FileConfiguration.load(configFile);
        config.setDefaults(new FileConfiguration(getClass().getClassLoader().getResourceAsStream("config.yml")));
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }
}
