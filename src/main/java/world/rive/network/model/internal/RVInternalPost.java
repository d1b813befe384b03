/*
 * Client-side view of one post. It gathers the Post, the author's Profile, media lists, place,
 * thumbnail, and the likes and comments attached as RvInternalAction lists. It can be built from a
 * Post or from an ActionResponseParam, and getId falls back from the first to the second. Like
 * state lives in mLikeActionId, where an empty string means not liked. getLatestAction treats
 * index 0 of each action list as that list's newest entry.
 */
package world.rive.network.model.internal;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.Post;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RVMedia;
import world.rive.network.model.base.RvMediaAlt;
import world.rive.network.model.list.ActionResponseParam;
import world.rive.utils.UIConstants;

public class RVInternalPost extends BaseRequestResponseAbstract implements RvInternalDataInterface {
    //list of actions for this post
    List<RvInternalAction> mLikesList = new ArrayList<>();
    /**
     * Both lists start empty rather than null, so getLatestAction can call size() on them without
     * a null check, unless a setter replaces them with null.
     */
    List<RvInternalAction> mCommentsList = new ArrayList<>();

    /**
     * Totals are stored apart from the lists and are not derived from their sizes. They can
     * therefore differ from the number of actions actually held.
     */
    int mLikesTotalCount;
    int mCommentsTotalCount;

    //potential action from me
    private ActionResponseParam mCreateAction;

    //profile of author
    Profile mProfile;
    //post itself
    private Post mPost;
    //list of medias
    private List<RVMedia> mMedias;

    //action id if liked else empty
    private String mLikeActionId = "";

    /**
     * Alternative media representation kept beside mMedias; the two lists are set independently of
     * each other.
     */
    private List<RvMediaAlt> mMediasAlt;
    /**
     * Starts as an empty string, so getPlace returns "" rather than null until setPlace is called.
     */
    private String mPlace = "";
    //thumbnail of the post
    private RvMediaAlt mThumbnail;

    /**
     * Leaves both mPost and mCreateAction null, so getId returns null until one of them is set.
     */
    protected RVInternalPost() {
    }

    /**
     * Builds from a fetched post; mCreateAction stays null, so getId reads the id from this post.
     */
    public RVInternalPost(Post post) {
        setPost(post);
    }

    /**
     * Builds from a created action; mPost stays null, so getId reaches the post id through this
     * action.
     */
    public RVInternalPost(ActionResponseParam createAction) {
        setCreateAction(createAction);
    }

    public List<RvInternalAction> getLikesList() {
        return mLikesList;
    }

    public void setLikesList(List<RvInternalAction> likesList) {
        mLikesList = likesList;
    }

    public List<RvInternalAction> getCommentsList() {
        return mCommentsList;
    }

    public void setCommentsList(List<RvInternalAction> commentsList) {
        mCommentsList = commentsList;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public void setProfile(Profile profile) {
        mProfile = profile;
    }

    public Post getPost() {
        return mPost;
    }

    public void setPost(Post post) {
        mPost = post;
    }

    public ActionResponseParam getCreateAction() {
        return mCreateAction;
    }

    public void setCreateAction(ActionResponseParam createAction) {
        mCreateAction = createAction;
    }

    public void setMedias(List<RVMedia> medias) {
        mMedias = medias;
    }

    public List<RVMedia> getMedias() {
        return mMedias;
    }

    public int getLikesTotalCount() {
        return mLikesTotalCount;
    }

    public void setLikesTotalCount(int likesTotalCount) {
        mLikesTotalCount = likesTotalCount;
    }

    public int getCommentsTotalCount() {
        return mCommentsTotalCount;
    }

    public void setCommentsTotalCount(int commentsTotalCount) {
        mCommentsTotalCount = commentsTotalCount;
    }

    /**
     * Relies on mLikeActionId never being null. Its initial value and the null check in
     * setLikeActionId keep that true.
     */
    public boolean isLiked() {
        return !mLikeActionId.isEmpty();
    }

    /**
     * A null argument is ignored and the previous id is kept. Pass an empty string to mark the
     * post as not liked.
     */
    public void setLikeActionId(@NonNull String actionId) {
        if (actionId != null)
            mLikeActionId = actionId;
    }

    public String getLikeActionId() {
        return mLikeActionId;
    }

    public void setMediasAlt(List<RvMediaAlt> mediasAlt) {
        mMediasAlt = mediasAlt;
    }

    public List<RvMediaAlt> getMediasAlt() {
        return mMediasAlt;
    }

    public String getPlace() {
        return mPlace;
    }

    public void setPlace(String place) {
        mPlace = place;
    }

    @Override
    public int getType() {
        // Fixed UIConstants tag that lets code handling RvInternalDataInterface items tell posts
        // apart from the notification types.
        return UIConstants.DATA_TYPE_INTERNAL_POST;
    }

    @Override
    public String getId() {
        // Prefers mPost's id. Otherwise it reads the post id through mCreateAction, which needs
        // getAction() and its getPost() to be non-null. It returns null when neither source is
        // set.
        return mPost != null ? mPost.getId() : mCreateAction != null ? mCreateAction.getAction().getPost().getId() : null;
    }

    /**
     * Compares only the first element of each list. Example: a first like created at 100 and a
     * first comment created at 100 return the comment; a first like at 120 against a comment at
     * 100 returns the like.
     */
    public RvInternalAction getLatestAction() {
        // With no actions in either list, there is nothing to compare.
        if (mLikesList.size() == 0 && mCommentsList.size() == 0)
            return null;

        RvInternalAction latestLike = null;
        if (mLikesList.size() != 0)
            latestLike = mLikesList.get(0);
        RvInternalAction latestComment = null;
        if (mCommentsList.size() != 0)
            latestComment = mCommentsList.get(0);
        if (latestComment != null && latestLike != null) {
            // The >= makes an equal creation time favour the comment.
            if (latestComment.getAction().getCreated() >= latestLike.getAction().getCreated())
                return latestComment;
            else
                return latestLike;
        } else if (latestComment != null) {
            return latestComment;
        } else if (latestLike != null) {
            return latestLike;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "RVInternalPost{" +
                "mLikesList=" + mLikesList +
                ", mCommentsList=" + mCommentsList +
                ", mLikesTotalCount=" + mLikesTotalCount +
                ", mCommentsTotalCount=" + mCommentsTotalCount +
                ", mCreateAction=" + mCreateAction +
                ", mProfile=" + mProfile +
                ", mPost=" + mPost +
                ", mMedias=" + mMedias +
                ", mLikeActionId='" + mLikeActionId + '\'' +
                ", mMediasAlt=" + mMediasAlt +
                ", mPlace='" + mPlace + '\'' +
                '}';
    }

    public void setThumbnail(RvMediaAlt thumbnail) {
        mThumbnail = thumbnail;
    }

    public RvMediaAlt getThumbnail() {
        return mThumbnail;
    }
}
