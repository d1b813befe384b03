/*
 * Request that wraps a GetMultipleParam under post_list_actions_multi; the constructor sets it and
 * the setter can replace it. The field name matches PostsActionsMultiResponse, whose value is a
 * GetActionMultipleResponse.
 */
package world.rive.network.model.mulitple;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class PostsActionsMultiRequest extends BaseRequestResponseAbstract {
    private GetMultipleParam post_list_actions_multi;

    public GetMultipleParam getPost_list_actions_multi() {
        return post_list_actions_multi;
    }

    public void setPost_list_actions_multi(GetMultipleParam post_list_actions_multi) {
        this.post_list_actions_multi = post_list_actions_multi;
    }

    public PostsActionsMultiRequest(GetMultipleParam post_list_actions_multi) {
        this.post_list_actions_multi = post_list_actions_multi;
    }
}
