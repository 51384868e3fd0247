/*
 * Stand-in for an event that happens to an entity; a listener may cancel it.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityEvent {
	private final Entity entity;
	/**
	 * Every event here is cancellable; in Bukkit only some are.
	 */
	private boolean cancelled;

	public EntityEvent(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return this.entity;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
