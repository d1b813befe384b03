package world.rive.network.model.base;

/**
 * A tag trending in a zone.
 */
public class HotTag {

    private String tag;

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "HotTag{tag='" + tag + "'}";
    }
}
