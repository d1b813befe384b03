/*
 * Request that wraps a GetMultipleParam under the post_get_multiple field. The constructor sets
 * it, and the setter can replace it. The class extends BaseRequestResponseAbstract directly, not
 * MultiRequestAbstract.
 */
package world.rive.network.model.mulitple;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class PostMultiRequest extends BaseRequestResponseAbstract {

    protected GetMultipleParam post_get_multiple;

    public GetMultipleParam getPost_get_multiple() {
        return post_get_multiple;
    }

    public void setPost_get_multiple(GetMultipleParam post_get_multiple) {
        this.post_get_multiple = post_get_multiple;
    }

    public PostMultiRequest(GetMultipleParam post_get_multiple) {
        this.post_get_multiple = post_get_multiple;
    }
}
