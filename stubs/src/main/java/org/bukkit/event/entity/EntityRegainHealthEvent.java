/*
 * Stand-in: an entity regains health.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityRegainHealthEvent extends EntityEvent {
	/**
	 * The amount is fixed here, while Bukkit's event lets listeners change it with setAmount.
	 */
	private final double amount;

	public EntityRegainHealthEvent(Entity entity, double amount) {
		super(entity);
		this.amount = amount;
	}

	public double getAmount() {
		return this.amount;
	}
}
