/*
 * Holds one group of lowercased player names under an ID, and for damage, healing and hunger
 * events copies the resulting value to the group's online members when the matching config switch
 * is on.
 */
package de.galnevex.linkedfate;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class Link {
	private int fateID;
	/**
	 * Stored lowercased, so containsPlayer matches only lowercased input.
	 */
	private List<String> playerNames;

	public Link(int fateID, String[] playerNames) {
		this.fateID = fateID;

		this.playerNames = new ArrayList<>();
		for (String playerName : playerNames) {
			this.playerNames.add(playerName.toLowerCase());
		}
	}

	/**
	 * Names loaded this way are lowercased like those given as an array.
	 */
	public Link(int fateID, List<String> playerNames) {
		this(fateID, playerNames.toArray(new String[0]));
	}

	public void linkFate(EntityDamageEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHealth")) {
			return;
		}
		Player player = (Player) event.getEntity();
		// E.g. 20 health minus 5 final damage gives 15, set on each other online member and
		// floored at 0. The hit player is skipped because the event still damages them.
		double newHealth = player.getHealth() - event.getFinalDamage();

		for (String playerName : playerNames) {
			// Names with no online player give null and are skipped.
			Player otherPlayer = Bukkit.getPlayerExact(playerName);
			if (otherPlayer != null) {
				if (otherPlayer.equals(event.getEntity())) {
					continue;
				}
				otherPlayer.setHealth(Math.max(0, newHealth));
			}
		}
	}

	public void linkFate(EntityRegainHealthEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHealth")) {
			return;
		}
		// The regain is cancelled and every member, the healed player included, gets the summed
		// value set directly, at most their maximum health.
		event.setCancelled(true);
		Player player = (Player) event.getEntity();
		// E.g. 10 health plus 4 regained gives 14, which a member with maximum 20 gets in full.
		double newHealth = player.getHealth() + event.getAmount();

		for (String playerName : playerNames) {
			Player otherPlayer = Bukkit.getPlayerExact(playerName);
			if (otherPlayer != null) {
				otherPlayer.setHealth(Math.min(otherPlayer.getMaxHealth(), Math.max(0, newHealth)));
			}
		}
	}

	public void linkFate(FoodLevelChangeEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHunger")) {
			return;
		}
		// Cancelling means the triggering player gets the new level only through the loop below.
		event.setCancelled(true);
		int newHunger = event.getFoodLevel();

		for (String playerName : playerNames) {
			Player otherPlayer = Bukkit.getPlayerExact(playerName);
			if (otherPlayer != null) {
				otherPlayer.setFoodLevel(newHunger);
			}
		}
	}

	public boolean containsPlayer(String playerName) {
		return playerNames.contains(playerName);
	}

	public int getFateID() {
		return fateID;
	}

	/**
	 * Returns the list itself, so removals made by release change this link.
	 */
	public List<String> getPlayerNames() {
		return playerNames;
	}

}
