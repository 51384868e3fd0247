/*
 * Stand-in for the Factions plugin's player record: the faction a player belongs to.
 */
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class MPlayer {
	private static final Map<Player, MPlayer> mplayers = new HashMap<>();

	private Faction faction = Faction.NONE;

	public static MPlayer get(Player player) {
		return mplayers.computeIfAbsent(player, key -> new MPlayer());
	}

	public Faction getFaction() {
		return this.faction;
	}

	public void setFaction(Faction faction) {
		this.faction = faction;
	}
}
