/*
 * Stand-in for a Minecraft server: it holds the online players and the plugins, whose data folders
 * lie in the given plugins folder, and hands typed commands to the plugin that declares them.
 */
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager;
	private final List<Player> onlinePlayers = new ArrayList<>();

	public Server(File pluginsFolder) {
		this.pluginManager = new PluginManager(this, pluginsFolder);
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return this.onlinePlayers;
	}

	public Player addPlayer(String name) {
		Player player = new Player(name);
		this.onlinePlayers.add(player);
		return player;
	}

	/**
	 * Runs a command line such as "/listFates" for the sender; the plugin's usage line is sent back
	 * when its onCommand returns false. Returns false when no enabled plugin declares the command.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" +");
		String label = words[0];
		for (JavaPlugin plugin : this.pluginManager.getPlugins()) {
			for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
				// Aliases in plugin.yml are ignored here, unlike Bukkit, which also matches them.
				if (plugin.isEnabled() && command.getKey().equalsIgnoreCase(label)) {
					if (!plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length))) {
						sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", label));
					}
					return true;
				}
			}
		}
		return false;
	}
}
