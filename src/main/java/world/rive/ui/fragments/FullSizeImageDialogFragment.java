/*
 * Shows one image URL in a title-less full-screen dialog where the image can be pinch-zoomed, and
 * a single tap closes it. newInstance stores the URL in the arguments under "extra_url", and
 * onCreate reads it back. onCreateView inflates the layout, binds the PhotoView and wraps it in a
 * PhotoViewAttacher that carries the tap handling. onResume then loads the image into that view
 * through MediaUtil, using the error and placeholder drawables. The view and the attacher
 * therefore exist before any load starts.
 */
package world.rive.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import world.rive.R;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;

/**
 * @description; This is the fragment that displays the full image.
 * It has capability to pinch-zoom image.
 */
public class FullSizeImageDialogFragment extends DialogFragment {
    // TAG
    private static final String TAG = FullSizeImageDialogFragment.class.getSimpleName();

    // ui references
    @Bind(R.id.full_image)
    PhotoView mFullImageView;


    // image URl
    private String mImageUrl;

    // image attacher
    private PhotoViewAttacher mPhotoViewAttacher;

    /**
     * Expects arguments from newInstance, the only shown place that sets "extra_url". setStyle
     * runs here, before the dialog is built in onCreateDialog, so the title-less translucent theme
     * applies to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        mImageUrl = getArguments().getString("extra_url");

        // full screen dialog without title
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_TranslucentDecor);
    }

    /**
     * Returns the superclass dialog unchanged, so the style chosen in onCreate is what the dialog
     * gets.
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }



    /**
     * The image is requested on every resume, not once. The activity check skips the load when the
     * fragment is detached.
     */
    @Override
    public void onResume() {
        super.onResume();

        // load the image
        if (getActivity() != null)
            MediaUtil.loadFullImage(getActivity(), mImageUrl,
                    R.drawable.image_error,
                    R.drawable.image_placeholder,
                    mFullImageView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_full_image, container, false);
        ButterKnife.bind(this, root);

        // setup attacher
        mPhotoViewAttacher = new PhotoViewAttacher(mFullImageView);

        // close the dialog on a single tap
        mPhotoViewAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            // Called only for a tap that is not part of a double tap. It animates the scale back
            // to 1 and pins the minimum at 1 before dismissing. Returning true marks the tap as
            // consumed.
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // reset scale to one
                mPhotoViewAttacher.setScale(1, true);

                // set minimum scale to 1
                mPhotoViewAttacher.setMinimumScale(1);

                // dismiss the dialog
                dismiss();

                return true;
            }

            // stubbed
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            // stubbed
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // let the parent intercept touches at the edges
        mPhotoViewAttacher.setAllowParentInterceptOnEdge(true);


        return root;
    }

    /**
     * Returns a new Instance of this fragment
     * @param imageUrl the full size URL to display
     * @return a new instance of this fragment, or null if the URL is null or empty
     */
    public static FullSizeImageDialogFragment newInstance(String imageUrl) {
        // Yields null instead of a fragment when the URL is null or empty, so callers must check
        // before showing it. For example, newInstance("") only logs and returns null.
        FullSizeImageDialogFragment fragment = null;

        if (imageUrl != null && !imageUrl.isEmpty()) {
            fragment = new FullSizeImageDialogFragment();
            Bundle args = new Bundle();
            args.putString("extra_url", imageUrl);
            fragment.setArguments(args);
        } else {
            Logger.e(TAG, "newInstance: imageUrl is null or empty");
        }

        return fragment;
    }

}
