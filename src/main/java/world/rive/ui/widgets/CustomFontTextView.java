package world.rive.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import world.rive.RiveApplication;
import world.rive.utils.Logger;

/**
 * This class represents a custom Text View that uses the application's custom typeface.
 */
public class CustomFontTextView extends TextView {
    private static final String TAG = CustomFontTextView.class.getSimpleName();

    /**
     * Applies the application's custom typeface.
     *
     * @param context context
     * @param attrs   XML attributes
     */
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set the typeface to the application's custom one
        setTypeface(RiveApplication.mGothamBook);
    }

    /**
     * Replaces the application's typeface with the given one.
     *
     * @param typeFace typeface to apply, not null
     */
    public void setCustomTypeface(@NonNull Typeface typeFace) {
        Logger.d(TAG, "setCustomTypeface: " + typeFace.toString());
        setTypeface(typeFace);
    }
}
