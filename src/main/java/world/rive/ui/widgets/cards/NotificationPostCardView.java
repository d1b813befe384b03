/*
 * Shows a "has posted" notification card. The constructor inflates the content layout, binds its
 * views and sets the published icon. fill stores the notification, passes its post to the embedded
 * card and fills the avatar, text and time. getPostId and the avatar click both read the stored
 * notification, so fill must run before either of them.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import world.rive.R;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvInternalNotificationPost;
import world.rive.ui.widgets.CustomFontTextView;

public class NotificationPostCardView extends NotificationCardViewAbstract {
    private static final String TAG = NotificationPostCardView.class.getSimpleName();

    @Bind(R.id.action_context)
    CustomFontTextView mActionContext;

    @Bind(R.id.action_card)
    RVCardView mRvCard;

    @Bind(R.id.action_solo_avatar)
    AvatarView mActionAvatar;

    @BindString(R.string.NOTIFICATION_HAS_POSTED)
    String mHasPostedString;

    private RvInternalNotificationPost mCurrentNotificationPost;

    public NotificationPostCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come before binding, or the bound ids would not be found in the view
        // tree.
        inflateNotificationContent(R.layout.layout_content_notification_post_card_view);
        ButterKnife.bind(this, this);

        setActionIcon(R.drawable.ic_notification_published);
    }

    @Override
    public void setListener(RVCardView.RvCardListener listener) {
        super.setListener(listener);
        // The embedded card gets the same listener, so its own actions reach the same handler as
        // this card's.
        mRvCard.setListener(listener);
    }

    @Override
    protected String getPostId() {
        return (mCurrentNotificationPost != null) ?
                mCurrentNotificationPost.getRvInternalPost().getId() : null;
    }

    @OnClick(R.id.action_solo_avatar)
    public void onAvatarClick(View view) {
        mRvCardListener.onUserProfileRequested(mCurrentNotificationPost.getRvInternalPost()
                .getProfile().getId());
    }

    public void fill(RvInternalNotificationPost notificationPost) {
        mCurrentNotificationPost = notificationPost;

        mRvCard.fill(notificationPost.getRvInternalPost());

        Profile actionProfile = notificationPost.getRvInternalPost().getProfile();

        mActionAvatar.setImageUrl(actionProfile.getThumbnail());

        // The tag handler encodes the display name before it goes into the format string, and the
        // same handler then turns the whole formatted text into a spannable.
        String actionProfileName = mTagHandler.encode(actionProfile.getDisplayName());
        String hasLikedText = String.format(Locale.getDefault(), mHasPostedString, actionProfileName);

        mActionContext.setText(mTagHandler.getSpannable(hasLikedText));

        // Expects a non-empty notification list; only the first entry's creation time is shown.
        setActionTime(notificationPost.getNotificationList().get(0).getCreated());
    }
}
