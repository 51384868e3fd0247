/*
 * Stand-in for the base class of a Bukkit plugin. Its config.yml lives in the data folder and is
 * read over the config.yml that lies beside the plugin's plugin.yml in its jar.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private URL descriptionFile;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder, URL descriptionFile) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.descriptionFile = descriptionFile;
		this.logger = Logger.getLogger(description.getName());
	}

	public Server getServer() {
		return this.server;
	}

	public PluginDescriptionFile getDescription() {
		return this.description;
	}

	public File getDataFolder() {
		return this.dataFolder;
	}

	public Logger getLogger() {
		return this.logger;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Calls onEnable or onDisable when the state changes.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				this.onEnable();
			} else {
				this.onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public void saveDefaultConfig() {
		File file = new File(this.dataFolder, "config.yml");
		if (!file.exists()) {
			this.dataFolder.mkdirs();
			try (InputStream in = new URL(this.descriptionFile, "config.yml").openStream()) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public FileConfiguration getConfig() {
		if (this.config == null) {
			try {
				this.config = new FileConfiguration(readYaml(new File(this.dataFolder, "config.yml").toURI().toURL()), readYaml(new URL(this.descriptionFile, "config.yml")));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return this.config;
	}

	public void saveConfig() {
		try {
			this.getConfig().save(new File(this.dataFolder, "config.yml"));
		} catch (IOException e) {
			this.logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	/**
	 * The top-level keys of a YAML file, or none when the file is missing or empty.
	 */
	private static Map<String, Object> readYaml(URL url) throws IOException {
		Map<String, Object> yaml = null;
		try (InputStream in = url.openStream()) {
			yaml = new Yaml().load(in);
		} catch (FileNotFoundException e) {
			// A missing file holds no keys.
		}
		return yaml == null ? new LinkedHashMap<String, Object>() : yaml;
	}
}
