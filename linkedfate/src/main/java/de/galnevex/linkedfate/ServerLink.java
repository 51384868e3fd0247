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
		// As in Link, the regain is cancelled and every player, the healed one included, gets the
		// summed value set directly, at most their maximum health.
		event.setCancelled(true);
		Player player = (Player) event.getEntity();
		double newHealth = player.getHealth() + event.getAmount();

		for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
			if (otherPlayer != null) {
				otherPlayer.setHealth(Math.min(otherPlayer.getMaxHealth(), Math.max(0, newHealth)));
			}
		}
	}

	@Override
	public void linkFate(FoodLevelChangeEvent event) {
		if (!LinkedFatePlugin.getPluginConfig().getBoolean("linkingAffectsHunger")) {
			return;
		}
		// The change is cancelled, so the triggering player gets the new level with the others.
		event.setCancelled(true);
		int newHunger = event.getFoodLevel();

		for (Player otherPlayer : Bukkit.getOnlinePlayers()) {
			if (otherPlayer != null) {
				otherPlayer.setFoodLevel(newHunger);
			}
		}
	}

}
