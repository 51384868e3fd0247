/*
 * Stand-in for an online player. damage, regainHealth and changeFoodLevel are the game's
 * happenings: each fires its event and applies the change unless a listener cancelled it.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class Player extends Entity implements CommandSender {
	private final String name;
	private double health = 20;
	private int foodLevel = 20;
	private boolean op;
	private final Set<String> permissions = new HashSet<>();
	private final List<String> messages = new ArrayList<>();

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getDisplayName() {
		return this.name;
	}

	public double getHealth() {
		return this.health;
	}

	public double getMaxHealth() {
		// Fixed at 20 here; in Bukkit, the maximum follows the player's max-health attribute.
		return 20;
	}

	/**
	 * As in the game, health outside 0 to the maximum is refused.
	 */
	public void setHealth(double health) {
		if (health < 0 || health > this.getMaxHealth()) {
			throw new IllegalArgumentException("Health " + health + " is not between 0 and " + this.getMaxHealth());
		}
		this.health = health;
	}

	public int getFoodLevel() {
		return this.foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	@Override
	public boolean isOp() {
		return this.op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean hasPermission(String permission) {
		return this.permissions.contains(permission);
	}

	public void addPermission(String permission) {
		this.permissions.add(permission);
	}

	@Override
	public void sendMessage(String message) {
		this.messages.add(message);
	}

	public List<String> getMessages() {
		return this.messages;
	}

	public void damage(double amount) {
		EntityDamageEvent event = new EntityDamageEvent(this, amount);
		this.happen(event, () -> this.setHealth(Math.max(0, this.health - event.getFinalDamage())));
	}

	public void regainHealth(double amount) {
		EntityRegainHealthEvent event = new EntityRegainHealthEvent(this, amount);
		this.happen(event, () -> this.setHealth(Math.min(this.getMaxHealth(), this.health + event.getAmount())));
	}

	public void changeFoodLevel(int foodLevel) {
		FoodLevelChangeEvent event = new FoodLevelChangeEvent(this, foodLevel);
		this.happen(event, () -> this.setFoodLevel(event.getFoodLevel()));
	}

	private void happen(EntityEvent event, Runnable change) {
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			change.run();
		}
	}
}
