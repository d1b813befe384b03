package world.rive.network.model.base;

import java.util.List;

/**
 * A media of a post with its variants: type "image", "photo" or "video".
 */
public class RVMedia {

    private String type;
    private boolean primary;
    private List<RVMediaVariant> variants;

    public String getType() {
        return type;
    }

    /**
     * @return true for the media a post shows first
     */
    public boolean isPrimary() {
        return primary;
    }

    public List<RVMediaVariant> getVariants() {
        return variants;
    }

    @Override
    public String toString() {
        return "RVMedia{type='" + type + "', primary=" + primary + ", variants=" + variants + '}';
    }
}
