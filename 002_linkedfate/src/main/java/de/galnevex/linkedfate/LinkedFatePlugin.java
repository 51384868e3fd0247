/*
 * Bukkit plugin entry point that links players' fates in one of two modes, fixed at enable time by
 * the config flag linkAllFates. With the flag off, named groups are kept in a static list. The
 * list is read from the config keys linkedFate0, linkedFate1 and so on at enable, changed by the
 * linkFates, release and listFates commands, and written back at disable. With the flag on, a
 * single ServerLink stands for every player and commands are refused. Static fields and getters
 * let other classes reach the mode, config and groups without a plugin instance.
 */
package de.galnevex.linkedfate;

import de.galnevex.linkedfate.listener.HealthListener;
import de.galnevex.linkedfate.listener.HungerListener;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class LinkedFatePlugin extends JavaPlugin {

	private static boolean linkAllFates = false;
	private static ServerLink serverLink;

	/**
	 * Next ID for a new link: loadFates sets it to the number of loaded links and each linkFates
	 * command increments it, so IDs stay distinct within a run even after releases.
	 */
	private int fateIDCounter = 0;

	private static FileConfiguration pluginConfig;
	private static PluginDescriptionFile pluginDescriptionFile;
	private static File pluginDirectory;

	private static ArrayList<Link> linkedFates = new ArrayList<>();

	@Override
	public void onEnable() {
		pluginDescriptionFile = this.getDescription();
		pluginDirectory = this.getDataFolder();
		this.saveDefaultConfig();
		pluginConfig = this.getConfig();

		linkAllFates = pluginConfig.getBoolean("linkAllFates");

		// The list is loaded only when not linking all, and serverLink is created only when
		// linking all, so serverLink stays null otherwise.
		if (!linkAllFates) {
			loadFates();
		}

		if (linkAllFates) {
			serverLink = new ServerLink();
		}

		this.getServer().getPluginManager().registerEvents(new HealthListener(), this);
		this.getServer().getPluginManager().registerEvents(new HungerListener(), this);

		this.getLogger().info(pluginDescriptionFile.getName() + " Plugin " + pluginDescriptionFile.getVersion() + " enabled!");
	}

	@Override
	public void onDisable() {
		super.onDisable();

		// saveFates only changes the config in memory; saveConfig afterwards writes those keys to
		// disk.
		if (!linkAllFates) {
			saveFates();
		}
		this.saveConfig();
		this.getLogger().info(pluginDescriptionFile.getName() + " Plugin disabled!");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (linkAllFates) {
			sender.sendMessage(this.getPrefix() + "You can't use commands when everyone is linked! Change \"linkAllFates\" in the config to false to disable this.");
			return true;
		}

		// Labels match ignoring case, and each command needs its own permission node or operator
		// status, else the chain falls through to return false.
		if (label.equalsIgnoreCase("linkFates") && (sender.hasPermission("linkFates") || sender.isOp())) {
			if (args.length >= 2) {
				// Every argument becomes a lowercased member name; e.g. /linkFates A B with
				// counter 3 creates link 3 holding a and b.
				linkedFates.add(new Link(fateIDCounter, args));
				fateIDCounter++;

				sender.sendMessage(this.getPrefix() + "Linked the fates of these persons...");
				return true;
			} else {
				sender.sendMessage(this.getPrefix() + "You need to write at least the names of 2 players of who the fate should become linked.");
				return false;
			}
		} else if (label.equalsIgnoreCase("release") && (sender.hasPermission("release") || sender.isOp())) {
			if (args.length == 1) {
				String arg = args[0];

				// A numeric argument is taken as a link ID, anything else as a player name to drop
				// from all links.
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
					release(arg);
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
				// Names are joined with a comma and space, so link 2 holding p1 and p2 prints as
				// "LinkedFate 2: p1, p2".
				for (String playerName : linkedFate.getPlayerNames()) {
					playerList += (playerList.isEmpty() ? "" : ", ") + playerName;
				}
				sender.sendMessage("LinkedFate " + linkedFate.getFateID() + ": " + playerList);
			}
			if (linkedFates.isEmpty()) {
				sender.sendMessage(this.getPrefix() + "There are no linked fates right now. Create one with /linkFates!");
			}
			return true;
		}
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

		fateIDCounter = 0;
		// Reading stops at the first missing number, so the counter ends equal to the count
		// loaded; e.g. keys 0 and 1 give two links and counter 2.
		while (pluginConfig.contains("linkedFate" + fateIDCounter)) {
			linkedFates.add(new Link(fateIDCounter, pluginConfig.getStringList("linkedFate" + fateIDCounter)));
			fateIDCounter++;
		}
	}

	public void saveFates() {
		if (linkAllFates) {
			return;
		}

		// Links are written as keys 0 to n-1 in list order, which renumbers them after removals.
		// Older keys beyond n are removed.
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

	/**
	 * When linking all, every name maps to the one ServerLink. Otherwise the name is lowercased to
	 * match stored names, and every link containing it is returned in a new list, possibly empty.
	 */
	public static ArrayList<Link> getLinkedFates(String playerName) {
		if (linkAllFates) {
			ArrayList<Link> serverLinkFateList = new ArrayList<>();
			serverLinkFateList.add(serverLink);
			return serverLinkFateList;
		} else {
			ArrayList<Link> linkedFates = new ArrayList<>();
			playerName = playerName.toLowerCase();

			for (Link link : LinkedFatePlugin.linkedFates) {
				if (link.containsPlayer(playerName)) {
					linkedFates.add(link);
				}
			}

			return linkedFates;
		}
	}

	/**
	 * Links stay in the list even if this leaves them with fewer than two members or none.
	 */
	public void release(String playerName) {
		playerName = playerName.toLowerCase();

		for (Link link : linkedFates) {
			if (link.containsPlayer(playerName)) {
				link.getPlayerNames().remove(playerName);
			}
		}
	}

	public static boolean isLinkAllFates() {
		return linkAllFates;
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
