/*
 * Cycles an ImageSwitcher and a TextView through paired image and text resources on a timer.
 * start() shows the current pair and posts a runnable that advances the position, redraws and
 * re-posts itself, so each slide schedules the next one on mSlideHandler. stop() only raises
 * mPendingStop, which the chain checks the next time it tries to re-post.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import java.util.List;

import world.rive.R;
import world.rive.utils.Logger;

public class OnBoardingManager {

    private static final String TAG = OnBoardingManager.class.getSimpleName();
    private final ImageSwitcher mImageSwitcher;
    private final TextView mTextView;
    private final List<Integer> mImageResIdList;
    private final List<Integer> mTextResIdList;
    int mBoardingDelay;
    Handler mSlideHandler;
    /**
     * One index serves both resource lists, so the text list must be at least as long as the image
     * list, and neither may be empty or the first display fails.
     */
    int mCurrentPosition = 0;
    private boolean mPendingStop = false;

    public OnBoardingManager(Context context,
                             ImageSwitcher imageView,
                             TextView textView,
                             List<Integer> imageResIdList,
                             List<Integer> textResIdList) {
        mImageSwitcher = imageView;
        mTextView = textView;
        mImageResIdList = imageResIdList;
        mTextResIdList = textResIdList;
        // Read once here and used as the milliseconds between slides in postDelayed.
        mBoardingDelay = context.getResources().getInteger(R.integer.onboarding_delay);
    }

    public void start() {
        Logger.v(TAG, "start() called ");
        // display first item
        updateDisplay();
        if (mSlideHandler == null)
            mSlideHandler = new Handler();
        // post next in the queue
        postNext();
    }

    private void postNext() {
        Logger.d(TAG, "postNext: ");
        if (mPendingStop)
            mPendingStop = false;
        else {
            final Runnable r = new Runnable() {
                @Override public void run() {
                    // Wraps by the image list size: with three images the position goes 0, 1, 2,
                    // 0.
                    mCurrentPosition = (mCurrentPosition + 1) % mImageResIdList.size();
                    updateDisplay();
                    postNext();
                }
            };
            mSlideHandler.postDelayed(r, mBoardingDelay);
        }
    }

    private void updateDisplay() {
        Logger.v(TAG, "updateDisplay() called with: mCurrentPosition " + mCurrentPosition);
        mImageSwitcher.setImageResource(mImageResIdList.get(mCurrentPosition));
        mTextView.setText(mTextResIdList.get(mCurrentPosition));
    }

    public void stop() {
        Logger.v(TAG, "stop() called ");
        // The runnable already posted still fires once more and advances one slide before postNext
        // sees the flag, clears it and posts nothing.
        mPendingStop = true;
    }
}
