/*
 * Rebuilds a comment Action from the extras of a result Intent.
 */
package world.rive.network.utils;

import android.content.Intent;
import android.support.annotation.Nullable;

import world.rive.network.model.base.Action;

public class ModelUtil {


    /**
     * Returns an Action only when the Intent carries all three extras; for example, an Intent with
     * post and action ids but no comment text gives null, as does a null Intent. Only id, text and
     * post_id are set on the new Action.
     */
    public static Action convertIntentToComment(@Nullable Intent data) {
        if (data == null) {
            return null;
        }

        final String postId = data.getStringExtra(NetworkConstants.EXTRA_POST_ID);
        final String action_id = data.getStringExtra(NetworkConstants.EXTRA_ACTION_ID);
        final String comment_text = data.getStringExtra(NetworkConstants.EXTRA_COMMENT_TEXT);
        if (postId != null && action_id != null && comment_text != null) {

            final Action action = new Action();
            action.setId(action_id);
            action.setText(comment_text);
            action.setPost_id(postId);
            return action;
        } else {
            return null;
        }
    }

}
