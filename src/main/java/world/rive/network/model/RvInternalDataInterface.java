/*
 * Lets callers read an integer type and a string id from implementing objects.
 */
package world.rive.network.model;

public interface RvInternalDataInterface {
    int getType();
    String getId();
}
