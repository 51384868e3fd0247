/*
 * Hands each food-level change of a player to every link that LinkedFatePlugin.getLinkedFates
 * returns for that player's name, and each link applies the change; changes to entities that are
 * not players are skipped.
 */
package de.galnevex.linkedfate.listener;

import de.galnevex.linkedfate.Link;
import de.galnevex.linkedfate.LinkedFatePlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

/**
 * Listener to sync hunger.
 *
 */
public class HungerListener implements Listener {
	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent event) {

		if (event.getEntity() instanceof Player) {

			Player player = (Player) event.getEntity();

			for (Link link : LinkedFatePlugin.getLinkedFates(player.getName())) {
				link.linkFate(event);
			}

		}
	}
}
