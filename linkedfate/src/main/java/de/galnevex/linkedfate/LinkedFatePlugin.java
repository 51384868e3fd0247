/*
 * Bukkit plugin entry point that keeps the linking mode and the list of links in static fields,
 * which the listeners and links read. onEnable reads the config and picks one of three modes: a
 * single ServerLink for everyone, a single FactionsLink, or named links loaded from the keys
 * "linkedFate0", "linkedFate1" and so on. Commands only edit named links, and onDisable writes
 * them back into the config. getLinkedFates is the lookup the listeners call on each event to find
 * which links apply to a player.
 */
package de.galnevex.linkedfate;

import de.galnevex.linkedfate.listener.HealthListener;
import de.galnevex.linkedfate.listener.HungerListener;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class LinkedFatePlugin extends JavaPlugin {

	/**
	 * These two flags are mutually exclusive, and when both are false the plugin runs in
	 * named-link mode.
	 */
	private static boolean linkAllFates = false;
	private static boolean linkFactionsFates = false;

	private static ServerLink serverLink;
	private static FactionsLink factionsLink;

	/**
	 * This is the next id to hand out. After loadFates it equals the number of loaded links, so
	 * new ids continue after them.
	 */
	private int fateIDCounter = 0; // Counting the fates that get added.

	private static FileConfiguration pluginConfig;

	private static PluginDescriptionFile pluginDescriptionFile;
	private static File pluginDirectory;

	/**
	 * The list is static so that the static getLinkedFates can read it. Ids keep the value given
	 * at creation until saveFates renumbers them on disk.
	 */
	private static ArrayList<Link> linkedFates = new ArrayList<Link>();

	@Override
	public void onEnable() {
		pluginDescriptionFile = this.getDescription();
		pluginDirectory = this.getDataFolder();

		// This writes the bundled config.yml only when no config file exists yet.
		this.saveDefaultConfig();
		pluginConfig = getConfig();

		linkAllFates = pluginConfig.getBoolean("linkAllFates");
		linkFactionsFates = pluginConfig.getBoolean("linkFactionsFates");

		if (!linkAllFates && !linkFactionsFates) {
			this.loadFates();
		}

		// This check runs before any link or listener is created, so a plugin disabled here
		// registers nothing.
		if (linkAllFates && linkFactionsFates) {
			this.getLogger().warning("You can't have linkAllFates and linkFactionsFates enabled at the same time!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}

		// Factions classes are only used in factions mode, so the missing plugin only matters
		// there.
		if (this.getServer().getPluginManager().getPlugin("Factions") == null && linkFactionsFates) {
			this.getLogger().warning("You need to have the Factions plugin installed to use linkFactionsFates!");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}

		if (linkAllFates) {
			serverLink = new ServerLink();
		} else if (linkFactionsFates) {
			factionsLink = new FactionsLink();
		}

		// The listeners are registered in every mode and ask getLinkedFates which links apply.
		this.getServer().getPluginManager().registerEvents(new HealthListener(), this);
		this.getServer().getPluginManager().registerEvents(new HungerListener(), this);

		String linkingMode = "specified";
		if (linkAllFates) {
			linkingMode = "all";
		}
		if (linkFactionsFates) {
			linkingMode = "factions";
		}
		this.getLogger().info(pluginDescriptionFile.getName() + " Plugin " + pluginDescriptionFile.getVersion() + " enabled! (Linking " + linkingMode + ")");
	}

	@Override
	public void onDisable() {
		super.onDisable();
		// Only named mode persists anything. saveConfig writes out the keys that saveFates has
		// just set.
		if (!linkAllFates && !linkFactionsFates) {
			this.saveFates();
			saveConfig();
		}

		this.getLogger().info(pluginDescriptionFile.getName() + " Plugin disabled!");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning true here suppresses Bukkit's usage text, since the refusal message has
		// already been sent.
		if (linkAllFates || linkFactionsFates) {
			sender.sendMessage(this.getPrefix() + "You can't use commands when everyone/all factions are linked!");
			return true;
		}
		// The permission node matches the command label, and operators pass without it.
		if (label.equalsIgnoreCase("linkFates") && (sender.hasPermission("linkFates") || sender.isOp())) {
			if (args.length >= 2) {
				// The arguments are taken as player names, and at least two are required.
				linkedFates.add(new Link(this.fateIDCounter, args));

				// The counter only grows, so ids stay unique within a session even after links are
				// released.
				this.fateIDCounter++;

				sender.sendMessage(this.getPrefix() + "Linked the fates of these persons...");
				return true;
			} else {
				sender.sendMessage(this.getPrefix() + "You need to write at least the names of 2 players of who the fate should become linked.");
			}
		} else if (label.equalsIgnoreCase("release") && (sender.hasPermission("release") || sender.isOp())) {
			if (args.length == 1) {
				String arg = args[0];

				// A numeric argument is treated as a fate id, and anything else as a player name.
				if (NumberUtils.isNumber(arg)) {
					try {
						int fateID = Integer.parseInt(arg);

						Link linkedFateToRemove = null;
						for (Link linkedFate : linkedFates) {
							if (linkedFate.getFateID() == fateID) {
								linkedFateToRemove = linkedFate;
							}
						}
						if (linkedFateToRemove != null) {
							linkedFates.remove(linkedFateToRemove);
						}
						sender.sendMessage(this.getPrefix() + "Removed fate " + linkedFateToRemove.getFateID() + "!");
						return true;
					} catch (Exception ex) {
						return false;
					}
				} else {
					// Only the name is dropped from each link. A link keeps its place in the list
					// even when few names remain.
					this.release(arg);
					sender.sendMessage(this.getPrefix() + "Released " + arg);
					return true;
				}
			}
		} else if (label.equalsIgnoreCase("listFates") && (sender.hasPermission("listFates") || sender.isOp())) {
			if (!linkedFates.isEmpty()) {
				sender.sendMessage(this.getPrefix() + "All linked fates: ");
			}
			for (Link linkedFate : linkedFates) {
				String playerList = "";

				for (String playerName : linkedFate.getPlayerNames()) {
					// This joins the names with ", ", so [a, b, c] becomes "a, b, c".
					playerList += (playerList.isEmpty() ? "" : ", ") + playerName;
				}
				sender.sendMessage("LinkedFate " + linkedFate.getFateID() + ": " + playerList);
			}

			if (linkedFates.isEmpty()) {
				sender.sendMessage(this.getPrefix() + "There are no linked fates right now. Create one with /linkFates!");
			}

			return true;
		} else {
			return false;
		}
		// This is reached when linkFates gets fewer than two names or release does not get exactly
		// one argument, so Bukkit shows the usage text.
		return false;
	}

	public String getPrefix() {
		return ChatColor.GOLD + "[" + ChatColor.DARK_RED + "Linked" + ChatColor.DARK_PURPLE + "Fate" + ChatColor.GOLD + "] " + ChatColor.RESET;
	}

	public void loadFates() {
		if (linkAllFates) {
			return;
		}

		linkedFates.clear();

		// Keys are read from 0 upward and reading stops at the first gap. For example, keys 0, 1
		// and 3 load only 0 and 1, and the counter ends at 2.
		this.fateIDCounter = 0;
		while (pluginConfig.contains("linkedFate" + this.fateIDCounter)) {
			linkedFates.add(new Link(this.fateIDCounter, pluginConfig.getStringList("linkedFate" + this.fateIDCounter)));
			this.fateIDCounter++;
		}
	}

	public void saveFates() {
		if (linkAllFates || linkFactionsFates) {
			return;
		}

		// Links are renumbered from 0 in list order, so ids shown by /listFates can change after a
		// restart; keys of released links beyond them are removed.
		int fateNumber = 0;
		for (Link linkedFate : linkedFates) {
			pluginConfig.set("linkedFate" + fateNumber, linkedFate.getPlayerNames());

			fateNumber++;
		}
		while (pluginConfig.contains("linkedFate" + fateNumber)) {
			pluginConfig.set("linkedFate" + fateNumber, null);
			fateNumber++;
		}
	}

	public static ArrayList<Link> getLinkedFates(String playerName) {
		// In server and factions mode the name is ignored, and a new single-element list is built
		// on each call.
		if (linkAllFates) {
			ArrayList<Link> serverLinkFateList = new ArrayList<>();
			serverLinkFateList.add(serverLink);
			return serverLinkFateList;
		}

		if (linkFactionsFates) {
			ArrayList<Link> factionsLinkFateList = new ArrayList<>();
			factionsLinkFateList.add(factionsLink);
			return factionsLinkFateList;
		}

		ArrayList<Link> linkedFates = new ArrayList<Link>();
		// The name is lowercased before it is matched, just as release does.
		playerName = playerName.toLowerCase();
		for (Link link : LinkedFatePlugin.linkedFates) {
			if (link.containsPlayer(playerName)) {
				linkedFates.add(link);
			}
		}
		return linkedFates;
	}

	public void release(String playerName) {
		playerName = playerName.toLowerCase();
		for (Link link : linkedFates) {
			if (link.containsPlayer(playerName)) {
				// The name is removed with an exact String match of the lowercased name.
				link.getPlayerNames().remove(playerName);
			}
		}
	}

	public static boolean isLinkAllFates() {
		return linkAllFates;
	}

	public static boolean isLinkFactionsFates() {
		return linkFactionsFates;
	}

	public static FileConfiguration getPluginConfig() {
		return pluginConfig;
	}

	public static PluginDescriptionFile getPluginDescriptionFile() {
		return pluginDescriptionFile;
	}

	public static File getPluginDirectory() {
		return pluginDirectory;
	}
}
