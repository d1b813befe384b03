package world.rive.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.utils.NetworkUtil;
import world.rive.utils.MediaUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/***
 * Image card view which contains a one single image and also a video play icon within it (mVideoOverlay)
 * All the rule of using the image to be set in a Image view using  the {@link world.rive.utils.MediaUtil}
 */

public class ImageCardView extends FrameLayout {

    public static final String TAG = ImageCardView.class.getSimpleName();
    @Bind(R.id.imageView)
    ImageView mImageView;
    @Bind(R.id.video_overlay_tv)
    TextView mVideoOverlay;
    /**
     * Weakly held click listener
     */
    WeakReference<ImageCardListener> mListener;
    /**
     * Rive display mode for an adating the component to the activity
     */
    private int mDisplayMode;
    /**
     * A target dimension passed by the {@link #onMeasure(int, int)} for to be able to set the dimension
     * of the {@link #mImageView} based on the desired size .
     */
    private int mTargetDimension;
    /**
     * Current image uri or url wrapped in String
     */
    private String mCurrentImageUrl;
    /**
     * Current video url wrapped in String
     */
    private String mCurrentVideoUrl;

    /**
     * Constructor
     *
     * @param context
     */
    public ImageCardView(Context context) {
        super(context);
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_card_image_card_view, this, true));
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs   pass from XML
     */
    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layout;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = inflater.inflate(R.layout.layout_card_image_card_view, this, true);
        ButterKnife.bind(this, layout);

        mDisplayMode = UIUtil.getDisplayMode(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The superclass measures first. The spec width is then stored so the image view can be
        // sized square to it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the image view is sized after the measured width of this view
        mTargetDimension = MeasureSpec.getSize(widthMeasureSpec);
        // Re-applied on every measure, so the image size follows width changes.
        setDisplayMode(mDisplayMode);
    }

    /**
     * Set the display mode of the imageview.
     *
     * @param mode display mode defined by {@link UIConstants.RiveDisplayMode}
     */
    public void setDisplayMode(@UIConstants.RiveDisplayMode int mode) {
        // The display metrics are read but not used by either branch.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Modes 1 and 2 force a square image of mTargetDimension pixels with center crop. Other
        // modes keep the layout size and fit the whole image.
        switch (mode) {
            case UIConstants.RIVE_DISPLAY_MODE_LIGHT:
            case UIConstants.RIVE_DISPLAY_MODE_CROP: {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                layoutParams.height = mTargetDimension;
                layoutParams.width = mTargetDimension;
                mImageView.setLayoutParams(layoutParams);
                break;
            }

            default:
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }

        mImageView.requestLayout();

    }


    /**
     * Set the image url and show the image if the url is valid
     *
     * @param imageUrl         uri or url or resource in String
     * @param useFullMediaSize true only if you want to have a full image loaded rather than a cropped image.
     */
    public void setImageViewUrl(String imageUrl, boolean useFullMediaSize) {
        // The card is made visible even when the url below turns out invalid. In that case nothing
        // is loaded and mCurrentImageUrl keeps its previous value.
        setVisibility(View.VISIBLE);
        String mSanitizedImageUrl = NetworkUtil.sanitizeImageUrl(imageUrl);

        if (URLUtil.isValidUrl(mSanitizedImageUrl)) {
            mCurrentImageUrl = mSanitizedImageUrl;

            if (useFullMediaSize) {
                MediaUtil.loadFullImage(getContext(), mSanitizedImageUrl, R.drawable.image_error, R.drawable.image_placeholder, mImageView);
            } else {
                // The crop is requested at mTargetDimension square, which is 0 if called before
                // the first measure.
                MediaUtil.loadImageCardCrop(getContext(), mSanitizedImageUrl, R.drawable.image_error,
                        R.drawable.image_placeholder, mTargetDimension, mTargetDimension, mImageView);
            }
        }

    }

    /**
     * Set the video url {@link #mCurrentVideoUrl} and show the play icon {@link #mVideoOverlay} which
     * wrap in TextView.
     *
     * @param imageUrl         image url in String needed to show the thumbnail of the video.
     * @param videoUrl         video url
     * @param useFullMediaSize true to try to retrieve the full image thumbnail rather than a cropped
     *                         image thumbnail
     */
    public void setVideoViewUrl(String imageUrl, String videoUrl, boolean useFullMediaSize) {
        // The video url goes through the same sanitizer as images. An invalid result is stored as
        // "", so click listeners never receive a stale video url.
        String mSanitizedVideoUrl = NetworkUtil.sanitizeImageUrl(videoUrl);

        if (URLUtil.isValidUrl(mSanitizedVideoUrl)) {
            mCurrentVideoUrl = mSanitizedVideoUrl;
        } else {
            mCurrentVideoUrl = "";
        }

        // The overlay text is shown as an icon glyph through the application icon typeface.
        RvFontUtil.markAsIconContainer(mVideoOverlay, RiveApplication.mFontAwesomeTypeFace);

        // set the play button to visible
        mVideoOverlay.setVisibility(View.VISIBLE);

        setImageViewUrl(imageUrl, useFullMediaSize);
        mImageView.requestLayout();

    }

    /**
     * Hides the video overlay, shows the image view and clears the current image url.
     */
    public void resetImageCardView() {
        // Clears both the image url and the video url.
        mVideoOverlay.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        mCurrentImageUrl = "";
        mCurrentVideoUrl = "";
    }


    public void noImageAttached() {
        setVisibility(View.GONE);
    }


    /**
     * Set the callback listener for the image click
     *
     * @param l listener for click with video Url
     */
    public void setListener(ImageCardListener l) {
        mListener = new WeakReference<>(l);
    }

    /**
     * When no plain click listener handles a programmatic click, it is reported as an image click
     * and counted as handled.
     */
    @Override
    public boolean callOnClick() {
        boolean handled = super.callOnClick();
        if (!handled) {
            notifyClick();
            handled = true;
        }
        return handled;
    }

    /**
     * Callback for click the image
     *
     * @param v image ( inner view )
     */
    @OnClick(R.id.imageView)
    public void onImageClick(View v) {

        notifyClick();

    }

    /**
     * Notify click from {@link #onImageClick(View)} to the implemented class
     */
    private void notifyClick() {
        // Nothing happens if no listener was set or the weakly held one is gone.
        ImageCardListener imageCardListener = mListener != null ? mListener.get() : null;
        if (imageCardListener != null) {
            imageCardListener.onImageCardClick(mCurrentImageUrl, mCurrentVideoUrl);
        }
    }

    /**
     * Set the image from drawable
     *
     * @param imageResource drawable
     */
    public void setImageResource(int imageResource) {
        setVisibility(View.VISIBLE);
        MediaUtil.loadDrawable(getContext(), imageResource, mImageView);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public interface ImageCardListener {
        void onImageCardClick(String imageUrl, String videoUrl);
    }
}
