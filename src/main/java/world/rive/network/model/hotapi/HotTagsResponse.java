/*
 * Hot-tags response that extends RvResponse with a hot_tags list of HotTag, held as given by the
 * setter.
 */
package world.rive.network.model.hotapi;

import java.util.List;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.HotTag;

public class HotTagsResponse extends RvResponse {
    private List<HotTag> hot_tags;

    public List<HotTag> getHot_tags() {
        return hot_tags;
    }

    public void setHot_tags(List<HotTag> hot_tags) {
        this.hot_tags = hot_tags;
    }
}
