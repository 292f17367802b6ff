// Stand-in for the Bukkit/Spigot server API: only the effects the tests and the example pass.
package org.bukkit;

/**
 * Only SMOKE exists here; Bukkit's Effect declares many more constants.
 */
public enum Effect {
    SMOKE
}
