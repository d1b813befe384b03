/*
 * Response carrying a GetActionMultipleResponse under post_list_actions_multi, the same field name
 * PostsActionsMultiRequest uses for its parameter. The value is null until set.
 */
package world.rive.network.model.mulitple;

import world.rive.network.model.RvResponse;

public class PostsActionsMultiResponse extends RvResponse {

    private GetActionMultipleResponse post_list_actions_multi;

    public GetActionMultipleResponse getPost_list_actions_multi() {
        return post_list_actions_multi;
    }

    public void setPost_list_actions_multi(GetActionMultipleResponse post_list_actions_multi) {
        this.post_list_actions_multi = post_list_actions_multi;
    }
}
