package world.rive.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import world.rive.RiveApplication;
import world.rive.utils.Logger;

/**
 * TextView widget to set font to Brandon
 */
public class OnboardingFontTextView extends TextView {

    private static final String TAG = OnboardingFontTextView.class.getSimpleName();

    public OnboardingFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typeface comes from an application-wide field, so it must be set before any of these
        // views are inflated.
        setTypeface(RiveApplication.mBrandonMed);
    }

    /**
     * Replace the typeface of this view
     *
     * @param typeFace the new typeface
     */
    public void setCustomTypeface(@NonNull Typeface typeFace) {
        // Calls toString() on the argument, so a null typeface throws here.
        Logger.d(TAG, "setCustomTypeface: " + typeFace.toString());
        setTypeface(typeFace);
    }
}
