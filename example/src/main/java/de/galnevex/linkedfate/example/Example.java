/*
 * Runs a scripted session from start to finish. Three players join, with Alice as operator, and
 * the plugin is loaded and enabled. Commands and health, hunger and death happenings then run in
 * order, each followed by a printout. Last, the plugin is disabled and the config.yml it wrote is
 * shown.
 */
package de.galnevex.linkedfate.example;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Does the host's part: starts the stand-in server, loads LinkedFate from its plugin.yml and plays a
 * few commands and happenings, printing what each gave.
 */
public class Example {
	private static Server server;
	private static Player alice;
	private static Player bob;
	private static Player carol;

	public static void main(String[] args) throws Exception {
		File plugins = Files.createTempDirectory("plugins").toFile();
		server = new Server(plugins);
		alice = server.addPlayer("Alice");
		bob = server.addPlayer("Bob");
		carol = server.addPlayer("Carol");
		// Every scripted command is typed by Alice, and the plugin's commands need op or a
		// permission.
		alice.setOp(true);
		JavaPlugin plugin = server.getPluginManager().loadPlugin(Example.class.getResource("/plugin.yml"));

		command("/linkFates Alice Bob");
		alice.damage(6);
		print("Alice takes 6 damage");
		bob.regainHealth(4);
		print("Bob regains 4 health");
		alice.changeFoodLevel(15);
		print("Alice gets hungry (food level 15)");
		PlayerDeathEvent death = new PlayerDeathEvent(carol, "Carol died");
		server.getPluginManager().callEvent(death);
		System.out.println("Carol dies: " + death.getDeathMessage());
		command("/listFates");
		command("/linkFates Bob Carol");
		// This removes fate 0, the Alice and Bob link made first, so the second listFates shows
		// only Bob and Carol.
		command("/release 0");
		command("/listFates");
		// Disabling makes the plugin save its named fates to config.yml in its data folder, and
		// the next line reads that file back.
		server.getPluginManager().disablePlugin(plugin);
		System.out.println("> disabled; saved config.yml:");
		System.out.print(new String(Files.readAllBytes(new File(plugins, "LinkedFate/config.yml").toPath()), "UTF-8"));
	}

	private static void command(String commandLine) {
		System.out.println("> Alice types " + commandLine);
		// A player's messages pile up across commands, so the list is emptied first to print only
		// this command's replies.
		alice.getMessages().clear();
		server.dispatchCommand(alice, commandLine);
		for (String message : alice.getMessages()) {
			System.out.println("  " + message);
		}
	}

	private static void print(String step) {
		System.out.println(step + ":");
		for (Player player : server.getOnlinePlayers()) {
			System.out.println("  " + player.getName() + ": health " + player.getHealth() + ", food " + player.getFoodLevel());
		}
	}
}
