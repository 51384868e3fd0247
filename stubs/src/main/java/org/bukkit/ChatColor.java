/*
 * Stand-in for Bukkit's chat colours, as the game's colour codes.
 */
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of Bukkit's colours are defined in this stub.
	 */
	DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + this.code;
	}
}
