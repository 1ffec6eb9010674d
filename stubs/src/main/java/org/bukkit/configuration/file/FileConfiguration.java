// Stand-in for Bukkit's FileConfiguration: the top-level keys of a YAML file read with SnakeYAML,
// with a second file's keys as defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /** The keys of a YAML stream, which it closes; none for an empty one or none at all. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> read(InputStream in) throws IOException {
        if (in == null) {
            return new HashMap<>();
        }
        try (InputStream stream = in) {
            Object root = new Yaml().load(stream);
            return root instanceof Map ? (Map<String, Object>) root : new HashMap<String, Object>();
        }
    }

    /**
     * Only top-level keys are found; Bukkit also follows dotted paths.
     */
    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    /** Each entry of a list as text; an empty list when the value is no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object entry : (List<?>) get(path)) {
                if (entry != null) {
                    list.add(entry.toString());
                }
            }
        }
        return list;
    }

    public FileConfigurationOptions options() {
        return options;
    }
}
