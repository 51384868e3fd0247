/*
 * Passes player damage and healing events to every link the player belongs to, and rewrites
 * generic death messages. Events for entities that are not players are ignored.
 */
package de.galnevex.linkedfate.listener;

import de.galnevex.linkedfate.Link;
import de.galnevex.linkedfate.LinkedFatePlugin;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Listener to sync damage and damage cause.
 *
 */
public class HealthListener implements Listener {
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		// Only messages containing "died" in any letter case are rewritten, and all other death
		// messages stay unchanged.
		if (event.getDeathMessage().toLowerCase().contains("died")) {
			event.setDeathMessage(event.getEntity().getDisplayName() + " was killed by " + ChatColor.DARK_PURPLE + "fate" + ChatColor.RESET + "...");
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {

		if (event.getEntity() instanceof Player) {

			Player player = (Player) event.getEntity();

			// Links are looked up by name on every event. A player in several named links is
			// handled by each of them in list order, so later links can overwrite values set by
			// earlier ones.
			for (Link link : LinkedFatePlugin.getLinkedFates(player.getName())) {
				link.linkFate(event);
			}

		} else {
			return;// Do nothing for non-player entities.
		}
	}

	@EventHandler
	public void onEntityRegainHealth(EntityRegainHealthEvent event) {

		if (event.getEntity() instanceof Player) {

			Player player = (Player) event.getEntity();

			for (Link link : LinkedFatePlugin.getLinkedFates(player.getName())) {
				link.linkFate(event);
			}

		} else {
			return;// Do nothing for non-player entities.
		}
	}
}
