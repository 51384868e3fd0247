/*
 * Stand-in for any entity of the game world; players are one kind.
 */
package org.bukkit.entity;

/**
 * A class here, where Bukkit's Entity is an interface.
 */
public class Entity {
}
