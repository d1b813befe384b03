package world.rive.network.model.places;

import world.rive.network.model.base.Position;

/**
 * A place shown on the map. Its id contains "(pl)", which tells a place's marker from a post's.
 */
public class Place {

    private String id;
    private Position position;

    public String getId() {
        return id;
    }

    /**
     * @return where the place is, null when unknown
     */
    public Position getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "Place{id='" + id + "', position=" + position + '}';
    }
}
