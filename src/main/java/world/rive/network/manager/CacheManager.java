/*
 * Declares an empty class with no fields or methods.
 */
package world.rive.network.manager;

public class CacheManager {
}
