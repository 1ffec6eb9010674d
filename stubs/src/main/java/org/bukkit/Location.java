// Stand-in for Bukkit's Location: a point in a world, and distances within one world.
package org.bukkit;

public class Location {

    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double distanceSquared(Location other) {
        if (other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between " + world.getName() + " and " + other.world.getName());
        }
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public double distance(Location other) {
        return Math.sqrt(distanceSquared(other));
    }

    /**
     * Prints "x y z in world", unlike Bukkit's Location, whose text lists world, coordinates,
     * pitch and yaw.
     */
    @Override
    public String toString() {
        return x + " " + y + " " + z + " in " + world.getName();
    }
}
