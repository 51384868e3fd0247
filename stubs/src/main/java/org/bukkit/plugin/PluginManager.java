/*
 * Stand-in for the server's plugin manager: it loads plugins from their plugin.yml, enables and
 * disables them, and calls events on the listeners of enabled plugins.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final File pluginsFolder;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public PluginManager(Server server, File pluginsFolder) {
		this.server = server;
		this.pluginsFolder = pluginsFolder;
	}

	/**
	 * Creates the main class that the plugin.yml names, gives it a data folder named after the
	 * plugin, and enables it. The plugin's other files, such as config.yml, lie beside plugin.yml.
	 */
	public JavaPlugin loadPlugin(URL descriptionFile) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = descriptionFile.openStream()) {
			description = new PluginDescriptionFile(new Yaml().<Map<String, Object>>load(in));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(this.server, description, new File(this.pluginsFolder, description.getName()), descriptionFile);
		this.plugins.put(description.getName(), plugin);
		// Bukkit's loadPlugin does not enable the plugin; this one does.
		this.enablePlugin(plugin);
		return plugin;
	}

	public JavaPlugin getPlugin(String name) {
		return this.plugins.get(name);
	}

	public Collection<JavaPlugin> getPlugins() {
		return this.plugins.values();
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(true);
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
		this.listeners.values().removeIf(owner -> owner == plugin);
	}

	/**
	 * A disabled plugin registers nothing.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Bukkit throws for a disabled plugin; this stub ignores the call.
		if (plugin.isEnabled()) {
			this.listeners.put(listener, plugin);
		}
	}

	public void callEvent(EntityEvent event) {
		for (Listener listener : new ArrayList<>(this.listeners.keySet())) {
			// Only public handlers are found here; Bukkit also calls non-public ones.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
