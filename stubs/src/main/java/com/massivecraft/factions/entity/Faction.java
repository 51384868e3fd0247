/*
 * Stand-in for a faction of the Factions plugin; a player in no faction belongs to NONE.
 */
package com.massivecraft.factions.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Faction {
	static final Faction NONE = new Faction();

	public List<Player> getOnlinePlayers() {
		List<Player> players = new ArrayList<>();
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (MPlayer.get(player).getFaction() == this) {
				players.add(player);
			}
		}
		return players;
	}
}
