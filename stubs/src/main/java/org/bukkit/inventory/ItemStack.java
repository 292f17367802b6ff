// Stand-in for the Bukkit/Spigot server API: an item, with nothing the project reads.
package org.bukkit.inventory;

/**
 * Empty, unlike Bukkit's ItemStack, which holds a type and amount.
 */
public class ItemStack {
}
