/*
 * Holds custom permission names as string constants, each one prefixed with the world.rive package
 * name.
 */
package world.rive;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_ADM_MESSAGE = "world.rive.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA = "world.rive.permission.UA_DATA";
    public static final String C2D_MESSAGE = "world.rive.permission.C2D_MESSAGE";
  }
}
