/*
 * Shows one post as a card with a header, a message, media, an optional map position, like and
 * comment counts, a comments list and a toolbar menu. The constructor inflates the layout, binds
 * its views, sets visibility from XML attributes and builds custom action views for the like and
 * comment menu items. fill(RVInternalPost) resets the card, then stores the post id, position and
 * author, picks the image or video urls and sets counts and menu visibility; it returns false when
 * the post has no profile. User actions are forwarded with mPostId to the RvCardListener given to
 * setListener, and are dropped when none is set. The map pin is placed by whichever comes second,
 * fill or onMapReady.
 */
package world.rive.ui.widgets.cards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

import world.rive.R;
import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.RVMedia;
import world.rive.network.model.base.RVMediaVariant;
import world.rive.network.model.base.RvMediaAlt;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.utils.NetworkUtil;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.BaseActivity;
import world.rive.ui.widgets.CustomIconWithTextView;
import world.rive.ui.widgets.RVMapViewInterface;
import world.rive.ui.widgets.RVMapViewListenerInterface;
import world.rive.utils.CardUtil;
import world.rive.utils.Logger;
import world.rive.utils.RvSpannableStringUtil;
import world.rive.utils.UIUtil;

/**
 * Card view displaying a post.
 * User events (click, like ...) are reported through the {@link RvCardListener}.
 */
public class RVCardView extends CardView implements Toolbar.OnMenuItemClickListener,
        CommentsListView.CommentsListListenerInterface, HeaderCardView.HeadCardListenerInterface,
        LikeCardView.LikeCardViewInterface, RvSpannableStringUtil.RvUrlListener,
        ImageCardView.ImageCardListener, View.OnTouchListener {
    /**
     * A single space acts as the "no value" marker: setLikeValue hides the like count view when it
     * receives this string, and setLikeCount produces it for any count of 0 or less.
     */
    public static final String ZERO_LIKE_VALUE = " ";
    public static final String ZERO_COMMENT_VALUE = " ";
    private static final String TAG = RVCardView.class.getSimpleName();
    /**
     * Zoom level passed to pinPoint whenever the post position is shown on the map.
     */
    @BindInt(R.integer.default_zoom_level_position)
    int mDefaultZoom;

    /**
     * The map is optional in the layout, so this stays null when getLayout's layout has no
     * locationcard_map; every use checks it first.
     */
    @Nullable
    @Bind(R.id.locationcard_map)
    RVMapViewInterface mRvMapView;
    @BindDrawable(R.drawable.ic_comment_empty_orange32)
    Drawable mDrawableCommentClicked;
    @BindDrawable(R.drawable.ic_comment_empty_unclicked_32)
    Drawable mDrawableCommentUnclicked;
    @BindDrawable(R.drawable.ic_pulse_clicked)
    Drawable mDrawablePulseClicked;
    @BindDrawable(R.drawable.ic_pulse_unclicked)
    Drawable mDrawablePulseUnclicked;
    /**
     * Kept from the constructor for the time span in the header, the clickable message and the
     * session member lookup in fill.
     */
    protected Context mContext;
    /**
     * Set by fill from the post's profile; reported by menu_report_abuse and used by
     * onProfileRequested when no member id is given.
     */
    String mMemberID;
    String mUserName;
    @Bind(R.id.actionbarT)
    Toolbar mToolbar;
    /**
     * Set by fill and set to "" by reset; it is the id passed to almost every RvCardListener
     * callback.
     */
    String mPostId;
    @Bind(R.id.headercard)
    HeaderCardView mHeaderCardView;
    @Bind(R.id.imageCard)
    ImageCardView mImageCardView;
    @Nullable
    @Bind(R.id.comment_count)
    CustomIconWithTextView mCommentCountView;
    @Nullable
    @Bind(R.id.like_count)
    CustomIconWithTextView mLikeCountView;
    @Nullable
    @Bind(R.id.attribution_icon)
    ImageView mAttributionIconView;
    @Bind(R.id.comments_list_view)
    CommentsListView mCommentsList;
    @Bind(R.id.messageCard)
    MessageCardView mMessageCardView;
    /**
     * Action views created in the constructor for menu_like and menu_comment; each stays null when
     * the inflated menus lack that item.
     */
    private CustomIconWithTextView mMenuLike;
    private CustomIconWithTextView mMenuComment;
    private RvCardListener mListener;
    /**
     * Created on the first setZoomable call and reused afterwards.
     */
    private PhotoViewAttacher mPhotoViewAttacher;
    /**
     * Holds the photo url only for image posts; reset sets it back to null.
     */
    private String mMediaUrl;
    /**
     * Last post position; reset does not clear it, so onMapReady can still pin a post filled
     * before the map was ready.
     */
    private RVLatLng mPostLatLng;

    public RVCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation uses getLayout, so a subclass can supply another layout; it runs from the
        // constructor, so an override runs before the subclass's own field initializers.
        View view = inflater.inflate(getLayout(), this, true);

        // Binding must precede every use of the annotated fields below, which are null until this
        // call.
        ButterKnife.bind(this, view);

        showPosition(UIUtil.isPositionVisibile(context, attrs));
        if (mRvMapView != null) {
            mRvMapView.restoreInstance(null);
            // Of the map callbacks only onMapReady does anything; the others are intentionally
            // empty.
            mRvMapView.setRVMapViewListener(new RVMapViewListenerInterface() {
                @Override
                public void onRVCameraChanged() {

                }

                @Override
                public void onCurrentLocationNotFound() {

                }

                @Override
                public void onPostSelected(String postID, double lat, double lng) {

                }

                @Override
                public void onProfileRequested(String profileID) {

                }

                @Override
                public void onMapReady() {
                    Logger.v(TAG, "onMapReady() called with: ");
                    // The card map is kept static: gestures are disabled so scrolling the list is
                    // not captured by the map.
                    mRvMapView.enableGesture(false);
                    mRvMapView.enableCameraChangeListener(true);
                    // Covers the case where fill ran before the map was ready and therefore could
                    // not pin the post.
                    if (mPostLatLng != null)
                        pinpoint();
                }

                @Override
                public void onNavigationReady() {

                }

                @Override
                public void onScreenshotReady(Bitmap bitmap) {

                }

                @Override
                public void onMapLoaded() {

                }
            });
        }

        boolean isHeaderVisible = UIUtil.isHeaderVisible(context, attrs);
        mHeaderCardView.setVisibility(isHeaderVisible ? VISIBLE : GONE);
        boolean areActionsvisible = UIUtil.areActionsvisible(context, attrs);
        showActions(areActionsvisible);

        mHeaderCardView.setListener(this);

        // menu_card is inflated first and inflateExtraMenu then adds more items, so the loop below
        // sees items from both menus.
        mToolbar.inflateMenu(R.menu.menu_card);
        mToolbar.setOnMenuItemClickListener(this);

        inflateExtraMenu();

        mCommentsList.setListener(this);
        mImageCardView.setListener(this);

        Menu menu = mToolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.menu_like:
                    // The inflated view has no parent and becomes the item's action view, so
                    // clicks on it reach onLikeClick through this listener.
                    mMenuLike = (CustomIconWithTextView) inflater.inflate(R.layout.menu_with_text, null);
                    mMenuLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLikeClick();
                        }
                    });
                    item.setActionView(mMenuLike);
                    break;
                case R.id.menu_comment:
                    mMenuComment = (CustomIconWithTextView) inflater.inflate(R.layout.menu_with_text, null);
                    mMenuComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCommentClick();
                        }
                    });
                    // When the layout has a separate comment count view, setCommentCount never
                    // updates this icon, so it is set to the unclicked drawable once here.
                    if (mCommentCountView != null)
                        mMenuComment.setImageDrawable(mDrawableCommentUnclicked);
                    item.setActionView(mMenuComment);
                    break;
            }
        }

        setRadius(getResources().getInteger(R.integer.post_card_radius));

        // With onTouch always returning true, the card consumes its own touches and turns each
        // ACTION_UP into a card click.
        setOnTouchListener(this);

    }

    /**
     * Hook called from the constructor; a subclass can override it to change how the toolbar
     * actions are shown.
     */
    protected void showActions(boolean areActionsvisible) {
        mToolbar.setVisibility(areActionsvisible ? VISIBLE : GONE);
    }

    protected void inflateExtraMenu() {
        mToolbar.inflateMenu(R.menu.menu_card_full);
    }

    @Override
    public void onActionsDetails() {
        if (mListener != null) {
            mListener.onActionDetailRequested(mPostId);
        }
    }

    @Override
    public void onHashTagClick(String hashtag) {
        if (mListener != null) {
            mListener.onHashtagClick(hashtag);
        }
    }

    /**
     * Reports the video url of a video post, else the url of the photo (see {@link #getmMediaUrl()}).
     */
    @Override
    public void onImageCardClick(String image, String video) {
        Logger.d(TAG, "onImageCardClick: ");
        if (mListener != null) {
            // A non-empty video url wins; otherwise mMediaUrl is reported, which is null unless
            // the card shows an image post.
            mListener.onImageClick(mPostId, video != null && !video.isEmpty() ? video : mMediaUrl);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // onTouch returns true for every event, including ACTION_DOWN, which is what lets the card
        // receive the later ACTION_UP; for example, a tap produces DOWN then UP and reports
        // onCardClick once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mListener != null) {
                mListener.onCardClick(mPostId);
            }
        }
        return true;
    }

    public void setZoomable(boolean isImageZoomable) {
        // The attacher wraps the image view once; later calls only switch zooming on or off.
        // Allowing the parent to intercept at the edge lets an enclosing scroll take over once the
        // image cannot pan further.
        if (mPhotoViewAttacher == null) {
            mPhotoViewAttacher = new PhotoViewAttacher(mImageCardView.getImageView());
            mPhotoViewAttacher.setAllowParentInterceptOnEdge(true);
        }

        mPhotoViewAttacher.setZoomable(isImageZoomable);

    }

    protected int getLayout() {
        return R.layout.layout_card_rv_card_view;
    }

    public void setListener(RvCardListener listener) {
        this.mListener = listener;
    }

    public void showPosition(boolean show) {
        // The cast requires the map implementation to be a View, as it is when declared in the
        // layout.
        if (mRvMapView != null) {
            ((View) mRvMapView).setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void enablePositionMenu(boolean active) {
        // Does nothing when the menus contain no menu_localisation item.
        MenuItem item = mToolbar.getMenu().findItem(R.id.menu_localisation);
        if (item != null) {
            item.setVisible(active);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the five handled ids so the toolbar treats them as consumed, and false
        // for any other item.
        boolean isIntercepted = true;
        switch (item.getItemId()) {
            case R.id.menu_like:
                onLikeClick();
                break;

            case R.id.menu_comment:
                onCommentClick();
                break;
            case R.id.menu_localisation:
                Logger.d(TAG, "onMenuItemClick: menu localisation | post id :'" + mPostId + "'");
                if (mListener != null) {
                    mListener.onLocalisationRequested(mPostId);
                    // Tracking is sent only when a listener exists, so a click that is not
                    // forwarded is also not tracked.
                    BaseActivity.mRVTracker.track("UserPost", "SeeLocation", "");
                }
                break;
            case R.id.menu_report_abuse:
                Logger.d(TAG, "onMenuItemClick: menu report abuse | post id :'" + mPostId + "'");
                if (mListener != null) {
                    mListener.onReportRequested(mPostId, mUserName, mMemberID);
                }
                break;
            case R.id.menu_delete_post:
                onDeletePostClicked();
                break;
            default:
                isIntercepted = false;
                break;

        }
        return isIntercepted;
    }

    private void onDeletePostClicked() {
        // Deletion waits for the user to confirm; canceling or pressing the negative button only
        // closes the dialog.
        Logger.d(TAG, "onMenuItemClick: menu delete post | post id :'" + mPostId + "'");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.DELETE_POST_CONFIRMATION_TITLE)
                .setMessage(R.string.DELETE_POST_CONFIRMATION_MESSAGE)
                .setCancelable(true)
                .setPositiveButton(R.string.DELETE_POST_CONFIRMATION_POSITIVE_BUTTON, new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Without a listener the request cannot be delivered, so the user gets an
                        // error toast instead.
                        if (mListener != null) {
                            mListener.onDeletePostRequested(mPostId);
                            dialog.dismiss();
                        } else {
                            Logger.d(TAG, "onClick: listener is null");
                            Toast.makeText(getContext(), R.string.ERROR_POST_NOT_DELETED, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                })
                .setNegativeButton(R.string.DELETE_POST_CONFIRMATION_NEGATIVE_BUTTON, new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    protected void onCommentClick() {
        Logger.d(TAG, "onMenuItemClick: menu comment | post id :'" + mPostId + "'");
        if (mListener != null) {
            mListener.onNewCommentRequested(mPostId);
        }
    }

    protected void onLikeClick() {
        Logger.d(TAG, "onMenuItemClick: menu like | post id :'" + mPostId + "'");
        if (mListener != null) {
            mListener.onLikeToggleRequested(mPostId);
            BaseActivity.mRVTracker.track("UserPost", "Like", "");
        }
    }

    public void setmHeaderCardView(@NonNull String username, @NonNull String locationName, @NonNull String time,
                                   @NonNull String avatar_url) {
        mHeaderCardView.setHeaderBarCard(username, locationName, time, avatar_url);

    }

    public void setmImageCardView(@NonNull String imageUrl, boolean fullSizeMedia) {
        mImageCardView.setImageViewUrl(imageUrl, fullSizeMedia);
    }

    public void setmVideoCardView(@NonNull String imageUrl, @NonNull String videoUrl, boolean fullSizeMedia) {
        mImageCardView.setVideoViewUrl(imageUrl, videoUrl, fullSizeMedia);
    }

    public void noMediaAttached() {
        mImageCardView.noImageAttached();
    }

    //use ZERO_COMMENT_VALUE in case no comments
    protected void setCommentCount(int commentVal) {
        // For example, 3 gives "3" and a visible count view, while 0 or -1 gives the space marker
        // and hides it. The menu item is updated only when there is no count view, and then its
        // icon switches to the orange drawable for any count above zero.
        String value = commentVal > 0 ? String.valueOf(commentVal) : ZERO_COMMENT_VALUE;

        if (mCommentCountView != null) {
            if (ZERO_COMMENT_VALUE.equals(value)) {
                mCommentCountView.setVisibility(View.GONE);
            } else {
                mCommentCountView.setVisibility(View.VISIBLE);
            }
            mCommentCountView.setText(value);
        } else if (mMenuComment != null) {
            mMenuComment.setText(value);
            mMenuComment.setImageDrawable(commentVal > 0 ? mDrawableCommentClicked : mDrawableCommentUnclicked);
        }
    }

    //use ZERO_LIKE_VALUE in case no like
    public void setLikeCount(@NonNull int number) {
        // Converts the count the same way as setCommentCount: 12 becomes "12", and 0 becomes the
        // space marker.
        String value = number > 0 ? String.valueOf(number) : ZERO_LIKE_VALUE;
        setLikeValue(value);
    }

    protected void setLikeValue(String value) {
        if (mLikeCountView != null) {
            // A null value is hidden like the marker; in the menu branch the value, including the
            // space, is written as the item text.
            if (value == null || ZERO_LIKE_VALUE.equals(value)) {
                mLikeCountView.setVisibility(View.GONE);
            } else {
                mLikeCountView.setVisibility(View.VISIBLE);
            }
            mLikeCountView.setText(value);
        } else if (mMenuLike != null) {
            mMenuLike.setText(value);
        }
    }

    /**
     * Shows the clicked or unclicked pulse drawable on the like menu item; without that item it
     * only logs a warning.
     */
    public void setLiked(boolean isPostLiked) {
        if (mMenuLike == null) {
            Logger.w(TAG, "setLikeActionId: menu not found");
        } else {
            mMenuLike.setImageDrawable(isPostLiked ? mDrawablePulseClicked : mDrawablePulseUnclicked);
        }
    }

    public String getmPostId() {
        return mPostId;
    }

    private void setmPostId(String postId) {
        this.mPostId = postId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmMemberID() {
        return mMemberID;
    }

    public void setmMemberID(String mMemberID) {
        this.mMemberID = mMemberID;
    }

    /**
     * fill calls this before each post so a recycled card keeps no earlier post's like state,
     * comment count, id, media url or image. mUserName, mMemberID and mPostLatLng are left as they
     * were.
     */
    public void reset() {
        setLiked(false);
        setCommentCount(0);

        mPostId = "";
        // Setting this to null makes onImageClick report null for posts that are not image posts.
        mMediaUrl = null;

        mCommentsList.setVisibility(View.GONE);
        mImageCardView.resetImageCardView();
    }

    public void addComments(List<RvInternalAction> comments, int totalNumberOfComments) {
        mCommentsList.addComments(comments, totalNumberOfComments);
    }

    @Override
    public void onMoreCommentsRequired() {
        Logger.d(TAG, "onMoreCommentsRequired for " + mPostId);
        if (mListener != null) {
            mListener.onMoreCommentsRequested(mPostId);
        }
    }

    @Override
    public void onProfileRequested(String memberId) {
        if (mListener != null) {
            // A null or empty member id falls back to the author of the post shown on this card.
            String member = memberId == null || memberId.isEmpty() ? mMemberID : memberId;
            mListener.onUserProfileRequested(member);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The map is started after the card is attached, and in onDetachedFromWindow it is stopped
        // before super, so its lifetime matches the card's time on screen.
        super.onAttachedToWindow();

        if (mRvMapView != null) {
            mRvMapView.onStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRvMapView != null) {
            mRvMapView.onStop();
        }

        super.onDetachedFromWindow();
    }

    public void resetComments() {
        mCommentsList.reset();
    }

    @OnClick(R.id.imageCard)
    public void onImageClick(View v) {
        if (mListener != null) {
            mListener.onImageClick(mPostId, mMediaUrl);
        }
    }

    @Nullable
    @OnClick(R.id.like_count)
    public void onLikeCountClick(View v) {
        if (mListener != null) {
            mListener.onActionDetailRequested(mPostId);
        }
    }

    @Nullable
    @OnClick(R.id.comment_count)
    public void onCommentCountClick(View v) {
        // Each click on the comment count toggles the comments list between shown and gone.
        if (mCommentsList.getVisibility() == View.VISIBLE) {
            mCommentsList.setVisibility(View.GONE);
        } else {
            mCommentsList.setVisibility(View.VISIBLE);
        }

    }

    public boolean fill(@NonNull RVInternalPost rvInternalPost) {
        // Same as fill with fullSizeMedia set to false.
        return fill(rvInternalPost, false);
    }

    public boolean fill(@NonNull RVInternalPost rvInternalPost, boolean fullSizeMedia) {
        boolean isFilled = false;
        // The card is reset even when the post turns out to have no profile; the id and position
        // below are set in that case too.
        reset();

        String id = rvInternalPost.getPost().getId();

        setmPostId(id);

        // The position is always stored; it is pinned now only if the map already reports ready,
        // otherwise onMapReady pins it later.
        mPostLatLng = new RVLatLng(rvInternalPost.getPost().getLat(), rvInternalPost.getPost().getLng());
        if (mRvMapView != null && mRvMapView.isReady()) {
            pinpoint();
        }

        Profile profile = rvInternalPost.getProfile();

        if (profile != null) {
            String name = profile.getScreen_name();
            // Falls back to the profile name when the screen name is null or empty.
            if (name == null || name.isEmpty()) {
                Logger.v(TAG, "fillcard : username null or empty");
                name = profile.getName();
            }
            setmUserName(name);
            setmMemberID(profile.getId());
            String url = NetworkUtil.parseMediaUrl(TAG, profile.getThumbnail());
            String kind = profile.getKind();

            String place = rvInternalPost.getPlace();

            String time = CardUtil.getTimeSpan(mContext, rvInternalPost.getPost().getCreated());
            setmHeaderCardView(name, place, time, url);

            setmMemberID(mMemberID);
            fillMessage(rvInternalPost);

            if (mAttributionIconView != null) {
                int iconRes = CardUtil.getMessageIconRes(kind, rvInternalPost.getPost().getAttribution());
                mAttributionIconView.setImageResource(iconRes);
            }

            String imageUrlPrimary = "";
            String videoUrl = "";

            List<RVMedia> medias = rvInternalPost.getMedias();

            List<RvMediaAlt> mediaAltList = rvInternalPost.getMediasAlt();

            // The media list is preferred; the alternate list is used only when the media list is
            // null or empty.
            if (medias != null && medias.size() > 0) {
                int size = medias.size();
                for (int i = 0; i < size; i++) {
                    RVMedia media = medias.get(i);
                    String type = media.getType();

                    switch (type) {
                        case "image":
                        case "photo":
                            // only the primary media (or the single one) is displayed
                            if (media.isPrimary() || size == 1) {
                                List<RVMediaVariant> mediaVariants = media.getVariants();
                                // The first variant that retrieveMediaUrl accepts wins. For
                                // example, with variants sized "s" and then "m", the "s" variant
                                // returns "" and the loop goes on, and the "m" url is kept. An
                                // image already set by an earlier media is never replaced.
                                for (int j = 0; j < mediaVariants.size(); j++) {
                                    if (imageUrlPrimary.isEmpty()) {
                                        RVMediaVariant mediaVariant = mediaVariants.get(j);

                                        imageUrlPrimary = retrieveMediaUrl(mediaVariant);
                                        if (!imageUrlPrimary.isEmpty()) {
                                            break;
                                        }
                                    }
                                }
                            }
                            break;

                        // Video media are read whether or not they are primary; the first accepted
                        // image variant becomes the preview and the first accepted video variant
                        // becomes the video url.
                        case "video":
                            Logger.d(TAG, "fill: is video " + rvInternalPost.getProfile().getDisplayName());
                            List<RVMediaVariant> mediaVideoVariants = media.getVariants();
                            for (int j = 0; j < mediaVideoVariants.size(); j++) {
                                RVMediaVariant mediaVariant = mediaVideoVariants.get(j);
                                String mediaType = mediaVariant.getType();
                                switch (mediaType) {
                                    case "image":
                                    case "photo":
                                        if (imageUrlPrimary.isEmpty())
                                            imageUrlPrimary = retrieveMediaUrl(mediaVariant);
                                        break;

                                    case "video":
                                        if (videoUrl.isEmpty()) {
                                            videoUrl = retrieveMediaUrl(mediaVariant);
                                        }
                                        break;
                                    default:
                                        Logger.w(TAG, "fill: case not found" + mediaVariant.getType());
                                }
                            }
                            break;

                        default:
                            Logger.i(TAG, "onBindViewHolder: Media type '" + type + "' not supported yet");
                    }
                }

            } else if (mediaAltList != null && mediaAltList.size() > 0) {
                // Only the first alternate is considered, and its url is used only if URLUtil
                // accepts it as valid.
                RvMediaAlt mediaAlt = mediaAltList.get(0);

                if (URLUtil.isValidUrl(mediaAlt.getUrl())) {
                    imageUrlPrimary = mediaAlt.getUrl();
                }
            }

            // A video url takes precedence: if one was found, the card shows a video even when the
            // preview image url is still "".
            if (imageUrlPrimary.isEmpty() && videoUrl.isEmpty()) {
                Logger.d(TAG, "fill: post does not contain a media ");
                noMediaAttached();
            } else if (!videoUrl.isEmpty()) {
                Logger.d(TAG, "fill: post contains a video " +
                        "\n mediaUrl:" + imageUrlPrimary +
                        "\n videoUrl:" + videoUrl);
                setmVideoCardView(imageUrlPrimary, videoUrl, fullSizeMedia);
            } else {
                Logger.d(TAG, "fill: post contains image or photo ");
                setmImageCardView(imageUrlPrimary, fullSizeMedia);
                // Only image posts record mMediaUrl, so onImageClick reports it; reset() clears it
                // for the other posts.
                setMediaUrl(imageUrlPrimary);
            }

            setLiked(rvInternalPost.isLiked());
            setLikeCount(rvInternalPost.getLikesTotalCount());
            resetComments();
            // The comments list is cleared before the post's comments are added, so comments from
            // a previous post do not stay in the list.
            addComments(rvInternalPost.getCommentsList(), rvInternalPost.getCommentsTotalCount());
            setCommentCount(rvInternalPost.getCommentsTotalCount());

            // Own posts show delete and hide report, other posts the opposite, so a recycled card
            // does not keep the menu of its previous post.
            boolean isOwnPost = SessionUtil.getMemberId(mContext).equals(rvInternalPost.getProfile().getId());
            MenuItem menuItemDelete = mToolbar.getMenu().findItem(R.id.menu_delete_post);
            MenuItem menuItemReportAbuse = mToolbar.getMenu().findItem(R.id.menu_report_abuse);
            if (menuItemDelete != null) {
                menuItemDelete.setVisible(isOwnPost);
            }
            if (menuItemReportAbuse != null) {
                menuItemReportAbuse.setVisible(!isOwnPost);
            }
            isFilled = true;
        } else
            Log.w(TAG, "onBindViewHolder: profile is null for post " + id);

        // True only when a profile was present and the whole card was filled.
        return isFilled;
    }

    // a variant without size, or of size "m", is accepted when its url is valid
    private String retrieveMediaUrl(RVMediaVariant rvMediaVariant) {
        // Returns "" when neither condition holds, which callers test with isEmpty. For example, a
        // size of "l" gives "" even when the url is valid, and a size of null with an invalid url
        // also gives "".
        String imageUrlPrimary = "";
        Logger.d(TAG, "retrieveMediaUrl: ");
        imageUrlPrimary = rvMediaVariant.getSize() == null &&
                URLUtil.isValidUrl(rvMediaVariant.getUrl()) ? rvMediaVariant.getUrl() : "m"
                .equals(rvMediaVariant.getSize()) && URLUtil.isValidUrl(rvMediaVariant.getUrl()) ? rvMediaVariant
                .getUrl() : imageUrlPrimary;
        return imageUrlPrimary;
    }

    /**
     * Both callers check that mPostLatLng is set and the map is present before calling this.
     */
    private void pinpoint() {
        mRvMapView.pinPoint(mPostLatLng.getLat(), mPostLatLng.getLng(), mDefaultZoom);
    }

    private void setMediaUrl(String mediaUrl) {
        mMediaUrl = mediaUrl;
    }

    /**
     * @return the url of the photo this card shows, null for a post without photo
     */
    public String getmMediaUrl() {
        return mMediaUrl;
    }

    public void fillMessage(@NonNull RVInternalPost rvInternalPost) {
        // The card itself is passed as the listener for the clickable parts of the generated
        // message text.
        mMessageCardView.setMessageCard
                (RvSpannableStringUtil.generateClickableMessage(mContext, rvInternalPost
                        .getPost().getText(), this));
    }

    /**
     * Receiver of the card's user actions. Most callbacks get the post id, onUserProfileRequested
     * gets a member id, onHashtagClick gets the hashtag, and onReportRequested also gets the
     * author's name and member id.
     */
    public interface RvCardListener {
        void onUserProfileRequested(String memberId);

        void onLikeToggleRequested(String id);

        void onCardClick(String id);

        void onMoreCommentsRequested(String id);

        void onImageClick(String idPost, String url);

        void onLocalisationRequested(String id);

        void onNewCommentRequested(String id);

        void onDeletePostRequested(String id);

        void onReportRequested(String postId, String userName, String memberID);

        void onHashtagClick(String hashtag);

        void onActionDetailRequested(String id);
    }
}
