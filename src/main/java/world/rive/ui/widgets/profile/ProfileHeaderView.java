/*
 * Shows a user's profile header. fillProfileHeader copies a Profile into the name views, cover,
 * avatar, follower and following counters and description. For the logged-in user it also turns
 * the options button into an edit-profile button. Cover and avatar URLs go through NetworkUtil and
 * fall back to a default drawable when the parse gives null. updateFollowUnfollowOptionButton
 * swaps the button's listener, label and style for follow actions. Clicks are passed to an
 * optional ProfileHeaderViewListener and are ignored when none is set.
 */
package world.rive.ui.widgets.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.model.base.Profile;
import world.rive.network.utils.NetworkUtil;
import world.rive.ui.widgets.cards.AvatarView;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIConstants;

public class ProfileHeaderView extends LinearLayout {

    private final static String TAG = ProfileHeaderView.class.getSimpleName();
    /**
     * Placeholder avatar; it uses the same drawable as DEFAULT_AVATAR_IMAGE_USER.
     */
    public static final int DEFAULT_AVATAR_IMAGE_PLACE = R.drawable.default_avatar;
    public static final int DEFAULT_COVER_IMAGE = R.drawable.cover_photo;
    public static final int DEFAULT_AVATAR_IMAGE_USER = R.drawable.default_avatar;
    private final View mView;
    @Bind(R.id.profile_followview_followers)
    FollowView mFollowers;
    @Bind(R.id.profile_followview_following)
    FollowView mFollowings;
    @Bind(R.id.profile_cover_imageview)
    ImageView mCoverImageView;
    @Bind(R.id.profile_avatar_view)
    AvatarView mAvatarView;
    @Bind(R.id.profile_name_tv)
    TextView mNameView;
    @Bind(R.id.profile_screen_name_tv)
    TextView mUsernameTextView;
    @Bind(R.id.profile_description)
    TextView mDescriptionTextView;
    @Bind(R.id.profile_option_button)
    Button mOptionsButton;
    @Bind(R.id.profile_progress_pb)
    ProgressBar mProgress;
    private ProfileHeaderViewListener mProfileHeaderListener;

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mView = inflate(context, R.layout.layout_profile_header, this);
        // Binding must follow inflation so the header layout's ids are found.
        ButterKnife.bind(this);
    }

    public void fillProfileHeader(@NonNull Profile remoteProfile, boolean isUserLogged, @UIConstants.FollowMode int followMode) {

        String name = remoteProfile.getDisplayName();

        mUsernameTextView.setText(name);
        mNameView.setText("@".concat(remoteProfile.getName()));

        setmCoverUrl(remoteProfile.getCover(), DEFAULT_COVER_IMAGE);

        // These type strings pick the counter titles in FollowView.setFollowView, so they must
        // match its cases.
        setmFollowers(formatCount(remoteProfile.getFollowers(), followMode), "followers_user");
        setmFollowings(formatCount(remoteProfile.getFollowings(), followMode), "following_user");

        setmAvatarViewUrl(remoteProfile.getThumbnail(), DEFAULT_AVATAR_IMAGE_USER);

        setDescription(remoteProfile.getDescription());

        // When the user is not logged in, the button is left as it is, so its visibility and
        // listener come from the layout or from an earlier updateFollowUnfollowOptionButton call.
        if (isUserLogged) {
            mOptionsButton.setVisibility(View.VISIBLE);

            // The label is the edit text, a space, then the pencil icon glyph. markAsIconContainer
            // applies the FontAwesome typeface so the glyph draws as an icon.
            String ic_edit_profile = getResources().getString(R.string.PROFILE_BUTTON_EDIT_PROFILE).concat(" ");

            ic_edit_profile = ic_edit_profile.concat(getResources().getString(R.string.fa_pencil));
            mOptionsButton.setText(ic_edit_profile);
            RvFontUtil.markAsIconContainer(mOptionsButton, RiveApplication.mFontAwesomeTypeFace);
            mOptionsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mProfileHeaderListener != null) {
                        mProfileHeaderListener.goToEditProfile();
                    }
                }
            });
        }
    }

    /**
     * In FOLLOW_MODE_RELATIVE, counts above FOLLOW_MODE_RELATIVE_THRESHOLD collapse to the
     * threshold followed by "+". With a threshold of 100, 250 shows "100+" and 100 shows "100".
     * Any other mode prints the exact count. Both use the default locale for formatting.
     */
    private String formatCount(int count, int followMode) {

        String str;
        switch (followMode) {
            case UIConstants.FOLLOW_MODE_RELATIVE:
                if (count > UIConstants.FOLLOW_MODE_RELATIVE_THRESHOLD) {
                    str = String.format(Locale.getDefault(), "%d+", UIConstants.FOLLOW_MODE_RELATIVE_THRESHOLD);
                } else {
                    str = String.format(Locale.getDefault(), "%d", count);
                }
                break;
            default:
                str = String.format(Locale.getDefault(), "%d", count);
        }

        return str;
    }

    public void setmFollowers(@NonNull String followNumber, String followType) {
        mFollowers.setFollowView(followNumber, followType);
    }

    public void setmFollowings(@NonNull String followNumber, String followType) {
        mFollowings.setFollowView(followNumber, followType);
    }

    public void setmCoverImageView(Bitmap bitmap) {
        mCoverImageView.setImageBitmap(bitmap);
    }

    public void setmAvatarView(Bitmap bitmap) {
        mAvatarView.setImageBitmap(bitmap);
    }

    public void setmUsernameTextView(@NonNull String username) {
        mUsernameTextView.setText(username);
    }

    /**
     * A null or empty description hides the text view; a later non-empty value makes it visible
     * again.
     */
    public void setDescription(String description) {
        if (description != null && !description.isEmpty()) {
            mDescriptionTextView.setVisibility(VISIBLE);
            mDescriptionTextView.setText(description);
        } else {
            mDescriptionTextView.setVisibility(GONE);
        }
    }

    public void setListener(ProfileHeaderViewListener listener) {
        mProfileHeaderListener = listener;
    }

    @OnClick(R.id.profile_followview_followers)
    public void openFollowersList() {
        if (mProfileHeaderListener != null) {
            mProfileHeaderListener.onFollowersButtonClick();
        }
    }

    @OnClick(R.id.profile_followview_following)
    public void openFollowingsList() {
        if (mProfileHeaderListener != null) {
            mProfileHeaderListener.onFollowingsButtonClick();
        }
    }

    /**
     * When parseMediaUrl yields null the given drawable is shown; otherwise the private overload
     * loads the parsed URL.
     */
    public void setmAvatarViewUrl(String mediaUrl, @DrawableRes int defaultIntRes) {
        mediaUrl = NetworkUtil.parseMediaUrl(TAG, mediaUrl);
        if (mediaUrl == null) {
            setmAvatarViewResource(defaultIntRes);
        } else {
            setmAvatarViewUrl(mediaUrl);
        }
    }

    private void setmAvatarViewUrl(String mediaUrl) {
        mAvatarView.setImageUrl(mediaUrl);
    }

    public void setmAvatarViewResource(@DrawableRes int intRes) {
        mAvatarView.setAvatarImage(intRes);
    }

    /**
     * Same rule as the avatar: a null parse result falls back to the given drawable, otherwise the
     * cover is loaded from the parsed URL.
     */
    public void setmCoverUrl(String mediaUrl, @DrawableRes int defaultIntRes) {
        mediaUrl = NetworkUtil.parseMediaUrl(TAG, mediaUrl);
        if (mediaUrl == null) {
            setmCoverResource(defaultIntRes);
        } else {
            setmCoverUrl(mediaUrl);
        }
    }

    /**
     * Replaces whatever listener fillProfileHeader set, so the button then acts as follow or
     * unfollow. It ends by hiding the progress bar and showing the button, so calling it again
     * with the new state restores the button with the matching label.
     */
    public void updateFollowUnfollowOptionButton(boolean isUserFollowed) {
        mOptionsButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        mOptionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProfileHeaderListener != null) {
                    mProfileHeaderListener.onFollowUnfollowButtonClicked();
                    // The spinner replaces the button until the next
                    // updateFollowUnfollowOptionButton call. This only happens when a listener
                    // exists to handle the click.
                    toggleProgressVisibility(true);
                }
            }
        });
        mOptionsButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.profile_follow_unfollow_button_selector));
        if (isUserFollowed) {
            mOptionsButton.setText(getResources().getString(R.string.PROFILE_BUTTON_UNFOLLOW));
        } else {
            mOptionsButton.setText(getResources().getString(R.string.PROFILE_BUTTON_FOLLOW));
        }
        toggleProgressVisibility(false);
    }

    private void toggleProgressVisibility(boolean showProgress) {
        // The progress bar and the options button are always shown opposite each other.
        mProgress.setVisibility((showProgress) ? VISIBLE : GONE);
        mOptionsButton.setVisibility((showProgress) ? GONE : VISIBLE);
    }

    private void setmCoverUrl(String coverUrl) {
        Logger.d(TAG, "setImageUrl: " + coverUrl);
        // The cover drawable is passed for both resource arguments of loadCoverImage.
        MediaUtil.loadCoverImage(getContext(), coverUrl, R.drawable.cover_photo, R.drawable
                .cover_photo, mCoverImageView);
    }

    public void setmCoverResource(@DrawableRes int intRes) {
        mCoverImageView.setImageResource(intRes);
    }

    /**
     * Callbacks for the header's clicks; every call site in this class checks for a null listener
     * first.
     */
    public interface ProfileHeaderViewListener {
        void onFollowersButtonClick();

        void onFollowingsButtonClick();

        void onFollowUnfollowButtonClicked();

        void goToEditProfile();
    }

}
