// Stand-in for the server: a YAML configuration with dotted paths, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;
    private FileConfiguration defaults;
    private boolean copyDefaults;

    /** Reads and closes the stream; without one the configuration is empty. */
    public FileConfiguration(InputStream in) {
        try (InputStream stream = in) {
            Map<String, Object> read = stream == null ? null : new Yaml().load(stream);
            values = read == null ? new LinkedHashMap<String, Object>() : read;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FileConfiguration load(File file) {
        try {
            return new FileConfiguration(file.isFile() ? new FileInputStream(file) : null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** Writes the values, and with copyDefaults the defaults' keys that they lack. */
    public void save(File file) {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(copyDefaults && defaults != null ? merge(defaults.values, values) : values, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> own) {
        Map<String, Object> merged = new LinkedHashMap<String, Object>(defaults);
        own.forEach((key, value) -> merged.put(key, value instanceof Map && defaults.get(key) instanceof Map
                ? merge((Map<String, Object>) defaults.get(key), (Map<String, Object>) value) : value));
        return merged;
    }

    /** The value at a dotted path such as "a.b", else the defaults' value there. */
    public Object get(String path) {
        Object node = values;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        // A present value that is not a Boolean gives false here, whereas Bukkit falls back to the
        // default's Boolean.
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        Object value = get(path);
        // A present value that is not a number gives 0 here, whereas Bukkit falls back to the
        // default's number.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public Options options() {
        return new Options();
    }

    public class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
