/*
 * Stand-in for a plugin's plugin.yml: its name, version, main class and commands.
 */
package org.bukkit.plugin;

import java.util.Collections;
import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(Map<String, Object> yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		// A missing name gives the text null here, whereas Bukkit rejects a plugin.yml without a
		// name.
		return String.valueOf(this.yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(this.yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(this.yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object commands = this.yaml.get("commands");
		return commands == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) commands;
	}
}
