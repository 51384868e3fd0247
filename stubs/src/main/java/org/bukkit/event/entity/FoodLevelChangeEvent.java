/*
 * Stand-in: a player's food level is about to change to the given level.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class FoodLevelChangeEvent extends EntityEvent {
	/**
	 * Final here, so listeners cannot change the level as Bukkit allows.
	 */
	private final int foodLevel;

	public FoodLevelChangeEvent(Entity entity, int foodLevel) {
		super(entity);
		this.foodLevel = foodLevel;
	}

	public int getFoodLevel() {
		return this.foodLevel;
	}
}
