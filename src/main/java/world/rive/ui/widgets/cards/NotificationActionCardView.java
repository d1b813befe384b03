/*
 * Renders a like or comment notification about one post. fill resets the card and picks the action
 * icon by action type. It also picks a set of phrase arrays by action type and by whether the
 * current member owns the post. It then builds the sentence of actor names, shows one avatar or a
 * horizontal row of avatars, loads the post thumbnail and sets the time. The member id is read
 * once at construction. mCurrentAction holds the last filled action for the click handlers. The
 * inner adapter owns the avatar URLs for the row, and reset empties it on every fill.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RvMediaAlt;
import world.rive.network.model.base.RvNotification;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.model.internal.RvInternalNotificationAction;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;

/**
 * Card-view for like and comment notification actions
 */
public class NotificationActionCardView extends NotificationCardViewAbstract implements ImageCardView.ImageCardListener, View.OnClickListener {
    public static final int MAX_PROFILE_NAME_DISPLAYED = 3;
    /**
     * Indices into each notification phrase array: one name and none left over, several names and
     * none left over, exactly one left over, and more than one left over; getQuantityString picks
     * among them.
     */
    public static final int ACTION_STRING_MULTI_ZERO = 1;
    public static final int ACTION_STRING_ONE_ZERO = 0;
    public static final int ACTION_STRING_ONEMULTI_ONE = 2;
    public static final int ACTION_STRING_ONEMULTI_MULTI = 3;

    private static final String TAG = NotificationActionCardView.class.getSimpleName();

    @Bind(R.id.profile_icon_list)
    RecyclerView mActionProfileIconList;

    @Bind(R.id.action_text)
    CustomFontTextView mActionText;

    @Bind(R.id.action_context)
    CustomFontTextView mActionContext;

    @Bind(R.id.action_media)
    ImageCardView mActionMedia;

    @Bind(R.id.action_solo_avatar)
    AvatarView mActionAvatarSolo;

    @Bind(R.id.action_solo_avatar_container)
    ViewGroup mActionAvatarSoloContainer;

    @BindString(R.string.separator_comma)
    String mTextComma;

    /**
     * Each array is loaded in the constructor and must hold at least four entries, since
     * getQuantityString indexes up to 3.
     */
    private final String[] mHasCommentedArray;
    private final String[] mHasPulsedArray;
    private final String[] mHasCommentedYourPostArray;
    private final String[] mHasPulsedYourPostArray;
    private final ProfileIconListAdapter mProfileIconListAdapter;

    /**
     * Set by fill and read by the click handlers and getPostId; null until the first fill.
     */
    private RvInternalNotificationAction mCurrentAction;
    private String mCurrentMemberId;

    public NotificationActionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Content is inflated into the base shell before binding, because the bound views live in
        // this layout; binding must come before the uses of mActionMedia and
        // mActionProfileIconList below.
        inflateNotificationContent(R.layout.layout_content_notification_action_card_view);
        ButterKnife.bind(this, this);
        mActionMedia.setDisplayMode(UIConstants.RIVE_DISPLAY_MODE_CROP);
        mActionMedia.setListener(this);
        setOnClickListener(this);


        final Resources res = context.getResources();
        mHasCommentedArray = res.getStringArray(R.array.NOTIFICATION_HAS_COMMENTED);
        mHasPulsedArray = res.getStringArray(R.array.NOTIFICATION_HAS_PULSED);
        mHasCommentedYourPostArray = res.getStringArray(R.array.NOTIFICATION_HAS_COMMENTED_YOUR_POST);
        mHasPulsedYourPostArray = res.getStringArray(R.array.NOTIFICATION_HAS_PULSED_YOUR_POST);


        mActionProfileIconList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mProfileIconListAdapter = new ProfileIconListAdapter();
        mActionProfileIconList.setAdapter(mProfileIconListAdapter);

        // Read only here, and compared with the post owner's id in fillLikeContext and
        // fillCommentContext.
        mCurrentMemberId = SessionUtil.getMemberId(getContext());

    }

    @SuppressWarnings("unused")
    @OnClick(R.id.action_solo_avatar)
    public void onAvatarClick(View v) {
        // Opens the first notification's author; the solo avatar is shown only when
        // fillActionContext found a single distinct profile.
        mRvCardListener.onUserProfileRequested(mCurrentAction.getNotificationList().get(0).getAction_author());
    }

    public void fill(RvInternalNotificationAction action) {
        // Clears views left from a previous fill, including the adapter's URLs, so a reused card
        // doesn't keep old avatars or text.
        reset();

        mCurrentAction = action;
        RVInternalPost post = mCurrentAction.getRvInternalPost();
        int size = mCurrentAction.getNotificationList().size();

        // Any other type leaves the icon and context text empty but still loads the thumbnail and
        // time.
        switch (action.getActionType()) {
            case "like":
                setActionIcon(R.drawable.ic_notification_pulsed);
                fillLikeContext();
                break;

            case "post_comment":
                setActionIcon(R.drawable.ic_notification_commented);
                fillCommentContext();

                // Only a single notification shows a quote: the post's comments are scanned for
                // the one whose id equals that notification's action id, and that comment's text
                // is shown in quotes.
                if (size == 1) {
                    String actionId = mCurrentAction.getNotificationList().get(0).getAction();
                    for (RvInternalAction action1 : mCurrentAction.getRvInternalPost().getCommentsList()) {
                        if (action1.getAction().getId().equals(actionId)) {
                            mActionText.setVisibility(View.VISIBLE);
                            mActionText.setText(String.format("\" %s \"", action1.getAction().getText()));
                        }
                    }
                }
                break;

            default:
                break;
        }

        RvMediaAlt thumb = post.getThumbnail();
        // Without a thumbnail or a valid URL, the placeholder set by reset stays.
        if (thumb != null) {
            String url = thumb.getUrl();
            if (URLUtil.isValidUrl(url)) {
                mActionMedia.setImageViewUrl(url, false);
            }
        }
        // The time comes from the first notification, so fill expects a non-empty notification
        // list.
        setActionTime(mCurrentAction.getNotificationList().get(0).getCreated());

    }

    private void fillCommentContext() {
        RVInternalPost post = mCurrentAction.getRvInternalPost();
        String[] actionArray ;
        // Picks the "your post" phrases when the post owner's id equals the member id read at
        // construction.
        if (post.getProfile().getId().equals(mCurrentMemberId)) {
            actionArray = mHasCommentedYourPostArray;
        } else {
            actionArray = mHasCommentedArray;
        }

        fillActionContext(actionArray, post.getCommentsTotalCount());
    }

    private void fillLikeContext() {
        RVInternalPost post = mCurrentAction.getRvInternalPost();

        String[] actionArray ;
        if (post.getProfile().getId().equals(mCurrentMemberId)) {
            actionArray = mHasPulsedYourPostArray;
        } else {
            actionArray = mHasPulsedArray;
        }
        fillActionContext(actionArray, post.getLikesTotalCount());
    }

    private void fillActionContext(String[] types, int count) {
        // Each guard logs and returns, leaving the context text and avatars as reset left them.
        if (mCurrentAction == null) {
            Logger.w(TAG, "fillCommentContext: mCurrentAction is null");
            return;
        }
        List<RvNotification> notifications = mCurrentAction.getNotificationList();

        if (notifications.isEmpty()) {
            Logger.w(TAG, "fillLikeContext: notification list is empty");
            return;
        }

        List<String> profileNames = new ArrayList<>();
        List<String> avatarUrlS = new ArrayList<>();

        // collect each distinct profile name once, with its avatar
        for (int i = 0; i < notifications.size(); i++) {
            // Authors whose profile can't be looked up are skipped. Names are compared after
            // encoding, and an avatar URL is kept only with the first occurrence of its name, so
            // both lists stay the same length.
            Profile profile = mCurrentAction.getProfile(notifications.get(i).getAction_author());
            if (profile != null) {

                String displayName = mTagHandler.encode(profile.getDisplayName());
                if (!profileNames.contains(displayName)) {
                    profileNames.add(displayName);
                    avatarUrlS.add(profile.getThumbnail());
                }
            }
        }

        if (profileNames.size() == 0) {
            Logger.w(TAG, "fillLikeContext: no valid profiles found /" + notifications.size());
            return;
        }

        // Two or more distinct profiles fill the horizontal row; exactly one shows the solo
        // avatar, which is the view wired to onAvatarClick.
        if (avatarUrlS.size() > 1 ) {
            mActionAvatarSoloContainer.setVisibility(View.GONE);
            mActionProfileIconList.setVisibility(View.VISIBLE);
            for (String url : avatarUrlS) {
                mProfileIconListAdapter.addUrl(url);
            }
        } else {
            mActionAvatarSoloContainer.setVisibility(View.VISIBLE);
            mActionProfileIconList.setVisibility(View.GONE);
            mActionAvatarSolo.setImageUrl(avatarUrlS.get(0));
        }


        // display at most the first 2 profile names
        int handledCount = 0;
        StringBuilder builder = new StringBuilder();
        // For example, names A and B give A, the comma string, then B, with handledCount 2. With
        // four names, only A and B are joined and remainingCount becomes 2.
        for (int i = 0; i < profileNames.size() && i < 2; i++) {
            builder.append(profileNames.get(i));
            if (i < profileNames.size() - 1) {
                builder.append(mTextComma);
            }
            handledCount++;
        }

        int remainingCount = profileNames.size() - handledCount;

        String postAuthor = mTagHandler.encode(mCurrentAction.getRvInternalPost().getProfile().getDisplayName());
        // The format arguments are the joined names, the leftover count and the post owner's
        // encoded display name.
        String text = getQuantityString(types, profileNames.size(), remainingCount, builder.toString(), postAuthor);
        Logger.d(TAG, "fillActionContext: remainingCount " + remainingCount);
        Logger.d(TAG, "fillActionContext: text '" + text + "'");
        Spanned spannable = mTagHandler.getSpannable(text);
        // When the tag handler returns null, the text stays empty as reset left it.
        if (spannable != null) {
            mActionContext.setText(spannable);
        }

    }

    private String getQuantityString(String[] types, int nonMediaNameCount, int mediaNameCount, String nonMediaNames, String mediaNames) {
        String ret;
        // Chooses by leftover count. Zero with one name uses index 0, zero with several names uses
        // index 1, one uses index 2, and two or more use index 3. For example, three names give
        // leftover 1, so index 2.
        switch (mediaNameCount) {
            case 0: // (nameCount + 0) others
                if (nonMediaNameCount == 1) {
                    ret = String.format(types[ACTION_STRING_ONE_ZERO],
                            nonMediaNames, mediaNameCount, mediaNames);
                } else {
                    ret = String.format(types[ACTION_STRING_MULTI_ZERO],
                            nonMediaNames, mediaNameCount, mediaNames);
                }
                break;
            case 1: // (nameCount + 1) others
                ret = String.format(types[ACTION_STRING_ONEMULTI_ONE],
                        nonMediaNames, mediaNameCount, mediaNames);
                break;
            default:
                ret = String.format(types[ACTION_STRING_ONEMULTI_MULTI],
                        nonMediaNames, mediaNameCount, mediaNames);
                break;
        }
        return ret;
    }

    @Override
    protected void reset() {
        super.reset();
        // Clearing the adapter matters because fillActionContext only appends URLs.
        mProfileIconListAdapter.clear();

        mActionText.setVisibility(View.GONE);
        mActionAvatarSoloContainer.setVisibility(View.GONE);
        mActionProfileIconList.setVisibility(View.GONE);

        // Placeholder shown until fill loads a valid thumbnail URL, and kept if it never does.
        mActionMedia.setImageResource(R.drawable.ic_notifcenter_nopic);
        mActionContext.setText("");
    }

    @Override
    public void onImageCardClick(String imageUrl, String linkUrl) {
        // Ignores taps before the first fill or without a listener; otherwise sends the post's id
        // along with the tapped image's URL.
        if (mCurrentAction != null && mRvCardListener != null) {
            mRvCardListener.onImageClick(mCurrentAction.getRvInternalPost().getPost().getId(), imageUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Overrides the base handler, so the id sent here comes from getPost() rather than from
        // getPostId.
        if (mCurrentAction != null && mRvCardListener != null) {
            mRvCardListener.onCardClick(mCurrentAction.getRvInternalPost().getPost().getId());
        }
    }

    @Override
    protected String getPostId() {
        // Null before the first fill.
        if (mCurrentAction != null) {
            return mCurrentAction.getRvInternalPost().getId();
        }
        return null;
    }

    /**
     * Holds one avatar in the horizontal profile row; its field is bound in the constructor from
     * the row's layout.
     */
    public static class ProfileIconViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.avatar)
        AvatarView mAvatarView;

        public ProfileIconViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Holds the avatar URLs for the row in insertion order; fillActionContext appends them with
     * addUrl and reset empties the list with clear.
     */
    private class ProfileIconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<String> mProfileAvatarUrlList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_card_row_profile_icon, parent, false);
            return new ProfileIconViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only ProfileIconViewHolder.
            ProfileIconViewHolder h = (ProfileIconViewHolder)holder;
            h.mAvatarView.setImageUrl(mProfileAvatarUrlList.get(position));

        }

        public void clear() {
            mProfileAvatarUrlList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mProfileAvatarUrlList.size();
        }

        public void addUrl(String url) {
            mProfileAvatarUrlList.add(url);
            // Notifies only the new last position; for example, adding a third URL notifies
            // position 2.
            notifyItemInserted(mProfileAvatarUrlList.size() - 1);
        }
    }

}
