/*
 * Response whose post_get_multiple field carries a GetMultipleResponse. The name matches
 * PostMultiRequest's field. The value is null until set.
 */
package world.rive.network.model.mulitple;

import world.rive.network.model.RvResponse;

public class PostMultiResponse extends RvResponse {

    private GetMultipleResponse post_get_multiple;

    public GetMultipleResponse getPost_get_multiple() {
        return post_get_multiple;
    }

    public void setPost_get_multiple(GetMultipleResponse post_get_multiple) {
        this.post_get_multiple = post_get_multiple;
    }
}
