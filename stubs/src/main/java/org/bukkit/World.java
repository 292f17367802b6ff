// Stand-in for the Bukkit/Spigot server API: a world and its Spigot part.
package org.bukkit;

/**
 * Declares only spigot(), unlike Bukkit's World, so a lambda fits.
 */
public interface World {

    Spigot spigot();

    // Declares no method: the name EffectPlayer looks up on it is one of the project's hidden strings.
    class Spigot {
    }
}
