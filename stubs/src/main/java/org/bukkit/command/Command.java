/*
 * Stand-in for a Bukkit command; the plugin reads only the label it was typed under.
 */
package org.bukkit.command;

/**
 * Empty here, unlike Bukkit's Command, which carries a name and usage.
 */
public class Command {
}
