/*
 * Adds a newly posted comment to a post's in-memory comment list unless a comment with the same id
 * is already there. It checks that the comment is valid and scans for a duplicate id. It then
 * stamps the session member as author and the current time as creation time, appends the comment
 * with the given profile, and raises the post's total comment count.
 */
package world.rive.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;
import world.rive.utils.RvDateUtil;

public class CommentManager {
    private static final String TAG = CommentManager.class.getSimpleName();

    private Context mContext;

    public CommentManager(Context context) {
        mContext = context;
    }

    /**
     * Handle new comment posted
     *
     * @param comment new comment
     * @return true if comment gets added, false otherwise
     */
    public boolean addCommentToPost(@NonNull Action comment, RVInternalPost rvInternalPost, Profile profile) {
        Logger.v(TAG, "addCommentToPost: user profile " + profile);

        if (!comment.isValid()) {
            return false;
        }

        String commentId = comment.getId();
        boolean alreadyExists = false;
        List<RvInternalAction> commentsList = rvInternalPost.getCommentsList();

        // This is a linear scan by id; a null id matches only another null id, so two comments
        // without ids count as duplicates.
        for (int i = 0; i < commentsList.size(); ++i) {
            String existingId = commentsList.get(i).getAction().getId();
            if (commentId == null ? existingId == null : commentId.equals(existingId)) {
                alreadyExists = true;
                break;
            }
        }

        // A duplicate still returns true, so callers treat it as added while the count is not
        // raised twice.
        if (alreadyExists) {
            Logger.w(TAG, "onNewComment: comment already exists");
            return true;
        }

        comment.setAuthor_id(SessionUtil.getMemberId(mContext));
        comment.setCreated(RvDateUtil.getCurrentRvTimestampSec());
        commentsList.add(new RvInternalAction(profile, comment));
        rvInternalPost.setCommentsTotalCount(rvInternalPost.getCommentsTotalCount() + 1);
        return true;
    }
}
