package de.galnevex.linkedfate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

/**
 * Covers every online player instead of a name list; the empty name list and ID 0 are never
 * consulted by its overrides.
 */
public class ServerLink extends Link {

	public ServerLink() {
		super(0, new String[] {});
	}

	@Override
	public void linkFate(EntityDamageEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHealth")) {
			return;
		}
		Player player = (Player) event.getEntity();
		double newHealth = player.getHealth() - event.getFinalDamage();

		for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
			if (otherPlayer != null) {
				if (otherPlayer.equals(event.getEntity())) {
					continue;
				}
				otherPlayer.setHealth(Math.max(0, newHealth));
			}
		}

	}

	@Override
	public void linkFate(EntityRegainHealthEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHealth")) {
			return;
		}
		// Unlike Link, the healed player is skipped below; with the event cancelled their health
		// does not change.
		event.setCancelled(true);
		Player player = (Player) event.getEntity();
		double newHealth = player.getHealth() + event.getAmount();

		for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
			if (otherPlayer != null) {
				if (otherPlayer.equals(event.getEntity())) {
					continue;
				}
				otherPlayer.setHealth(Math.max(0, newHealth));
			}
		}
	}

	@Override
	public void linkFate(FoodLevelChangeEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHunger")) {
			return;
		}
		// The triggering player is skipped below while the event is cancelled, so only the others
		// get the new food level.
		event.setCancelled(true);
		int newHunger = event.getFoodLevel();

		for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
			if (otherPlayer != null) {
				if (otherPlayer.equals(event.getEntity())) {
					continue;
				}
				otherPlayer.setFoodLevel(newHunger);
			}
		}
	}

}
