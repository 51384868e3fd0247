/*
 * Spreads one player's health and hunger changes to every online member of that player's Factions
 * faction. Each handler follows the same steps. It checks a config flag, finds the faction through
 * MPlayer, computes one target value from the player who triggered the event, and writes that
 * value onto the members. Because members are found from the faction when the event fires, this
 * link stores no names of its own.
 */
package de.galnevex.linkedfate;

import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

/**
 * Links fates of all factions.
 *
 */
public class FactionsLink extends Link {
	public FactionsLink() {
		// Id 0 and an empty name list: faction membership, not stored names, decides who is
		// affected.
		super(0, new String[0]);
	}

	@Override
	public void linkFate(EntityDamageEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHealth")) {
			return; // Linking health is disabled.
		}
		Player player = (Player) event.getEntity();

		MPlayer mplayer = MPlayer.get(player);
		Faction faction = mplayer.getFaction();

		// The damage event is not cancelled, so the victim takes the hit normally while the others
		// are set directly. For example, health 20 and final damage 6 sets the other members to
		// 14.
		double newHealth = player.getHealth() - event.getFinalDamage();

		for (Player fplayer : faction.getOnlinePlayers()) {
			if (fplayer != null && !fplayer.equals(event.getEntity())) {
				// The value is clamped at 0 because damage larger than the current health would
				// give a negative number.
				fplayer.setHealth(Math.max(0, newHealth));
			}
		}
	}

	@Override
	public void linkFate(EntityRegainHealthEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHealth")) {
			return; // Linking health is disabled.
		}
		// The event is cancelled so the regain is applied exactly once through setHealth below.
		// Unlike damage, the triggering player is not skipped in that loop.
		event.setCancelled(true);
		Player player = (Player) event.getEntity();

		MPlayer mplayer = MPlayer.get(player);
		Faction faction = mplayer.getFaction();

		double newHealth = player.getHealth() + event.getAmount();

		for (Player fplayer : faction.getOnlinePlayers()) {
			if (fplayer != null) {
				// The value is clamped to each member's own maximum. For example, 18 + 4 = 22 with
				// a maximum of 20 gives 20.
				fplayer.setHealth(Math.min(fplayer.getMaxHealth(), Math.max(0, newHealth)));
			}
		}
	}

	@Override
	public void linkFate(FoodLevelChangeEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHunger")) {
			return; // Linking hunger is disabled.
		}
		event.setCancelled(true);
		Player player = (Player) event.getEntity();

		MPlayer mplayer = MPlayer.get(player);
		Faction faction = mplayer.getFaction();

		// The food level the event would set, copied as-is to every online member.
		int newHunger = event.getFoodLevel();

		for (Player fplayer : faction.getOnlinePlayers()) {
			if (fplayer != null) {
				fplayer.setFoodLevel(newHunger);
			}
		}
	}
}
