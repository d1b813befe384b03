/*
 * Holds the parameters for listing the actions on one post: the post id, a page limit, a cursor,
 * two formats and an action type, the last three marked with NetworkConstants annotations. The
 * constructor sets all six values, and each can be replaced through a setter.
 */
package world.rive.network.model.posts_actions;

import world.rive.network.utils.NetworkConstants;

public class PostListActionsRequestParam {

    private String post_id;
    /**
     * Stored as given. Nothing here rejects a zero or negative value.
     */
    private int limit;

    @NetworkConstants.DataFormat
    private String action_format;

    @NetworkConstants.DataFormat
    private String profile_format;

    /**
     * Read and written through getType and setType, not through accessors named after the field.
     */
    @NetworkConstants.ActionType
    private String action_type;

    private String cursor;

    /**
     * The postId argument is stored in post_id. Every argument, including a null cursor, is stored
     * unchanged with no validation.
     */
    public PostListActionsRequestParam(final String postId,
                                       final int limit,
                                       final String cursor,
                                       @NetworkConstants.DataFormat final String action_format,
                                       @NetworkConstants.DataFormat final String profile_format,
                                       @NetworkConstants.ActionType final String action_type) {
        this.post_id = postId;
        this.limit = limit;
        this.cursor = cursor;
        this.action_format = action_format;
        this.profile_format = profile_format;
        this.action_type = action_type;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getAction_format() {
        return action_format;
    }

    public void setAction_format(String action_format) {
        this.action_format = action_format;
    }

    public String getProfile_format() {
        return profile_format;
    }

    public void setProfile_format(String profile_format) {
        this.profile_format = profile_format;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getType() {
        return action_type;
    }

    public void setType(String type) {
        this.action_type = type;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
