/*
 * Stand-in: an entity takes damage; with no armour in the stand-in the final damage is the damage.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * No damage cause or setDamage here, unlike Bukkit.
 */
public class EntityDamageEvent extends EntityEvent {
	private final double damage;

	public EntityDamageEvent(Entity entity, double damage) {
		super(entity);
		this.damage = damage;
	}

	public double getFinalDamage() {
		return this.damage;
	}
}
