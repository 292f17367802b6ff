// Stand-in for the Bukkit/Spigot server API: a place in a world; only its world is read.
package org.bukkit;

public class Location {

    private final World world;

    /**
     * Ignores x, y and z, which Bukkit's Location stores and returns.
     */
    public Location(World world, double x, double y, double z) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
