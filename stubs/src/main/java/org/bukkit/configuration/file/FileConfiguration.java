/*
 * Stand-in for a plugin's YAML configuration: top-level keys, read over the defaults in the jar.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;

	public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values;
		this.defaults = defaults;
	}

	/**
	 * Paths here are literal top-level keys; in Bukkit, a dotted path such as a.b reaches into
	 * nested sections.
	 */
	private Object get(String path) {
		return this.values.containsKey(path) ? this.values.get(path) : this.defaults.get(path);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(this.get(path));
	}

	public boolean contains(String path) {
		return this.get(path) != null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (this.get(path) instanceof List) {
			for (Object value : (List<?>) this.get(path)) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	/**
	 * A null value removes the key.
	 */
	public void set(String path, Object value) {
		if (value == null) {
			this.values.remove(path);
		} else {
			this.values.put(path, value);
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(this.values, writer);
		}
	}
}
