/*
 * Stand-in: a class whose @EventHandler methods are registered with the server.
 */
package org.bukkit.event;

public interface Listener {
}
