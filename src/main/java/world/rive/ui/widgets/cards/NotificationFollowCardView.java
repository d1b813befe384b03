/*
 * Shows a new-follower notification. fill puts the follower's encoded name into the following-you
 * message as styled text, loads the avatar and sets the time. A tap hands the stored profile to a
 * FollowCardListener instead of the post-based card listener.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvInternalActionNewFollower;

public class NotificationFollowCardView extends NotificationCardViewAbstract  {

    private static final String TAG = NotificationFollowCardView.class.getSimpleName();

    private FollowCardListener mListener;

    @Bind(R.id.profile_avatar_view)
    AvatarView mAvatarView;

    @Bind(R.id.profile_screen_name_tv)
    TextView mUsernameTextView;

    @BindString(R.string.message_is_following_you)
    String mFollowingYouString;

    private Profile mProfile;
    public NotificationFollowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateNotificationContent(R.layout.layout_content_notification_follow_card_view);
        ButterKnife.bind(this, this);
        // Set once here, since fill never resets the icon and every follow card uses the same one.
        setActionIcon(R.drawable.ic_notification_followed);
    }

    /**
     * Always null: the card opens a profile, not a post.
     */
    @Override
    protected String getPostId() {
        return null;
    }

    /**
     * An overload, not an override: it sets only the follow listener and leaves the base card
     * listener unset.
     */
    public void setListener(FollowCardListener listener) {
        mListener = listener;
    }

    public void fill(RvInternalActionNewFollower action) {
        mProfile = action.getProfile();

        // The name goes through the same encode and getSpannable steps the action card uses for
        // its names.
        String name = mProfile.getDisplayName();
        String encodedName = mTagHandler.encode(name);
        String text = String.format(mFollowingYouString, encodedName);
        mUsernameTextView.setText(mTagHandler.getSpannable(text));
        mAvatarView.setImageUrl(mProfile.getThumbnail());

        setActionTime(action.getNotification().getCreated());

    }


    /**
     * A tap on the card opens the follower's profile.
     */
    @Override
    public void onClick(View v) {
        notifyClick();
    }

    private void notifyClick() {
        // Does nothing without a listener; before fill, the profile passed is null.
        if (mListener != null) {
            mListener.onFollowProfileClick(mProfile);
        }
    }

    public interface FollowCardListener {
        void onFollowProfileClick(Profile profile);
    }

}
