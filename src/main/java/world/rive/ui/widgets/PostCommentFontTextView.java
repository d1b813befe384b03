/*
 * A text view that applies the application's shared HelveticaNeue Light typeface when inflated,
 * through the two-argument layout constructor only.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import world.rive.RiveApplication;

/**
 * TextView widget to set font to HelveticaNeue Light
 */
public class PostCommentFontTextView extends TextView {


    public PostCommentFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(RiveApplication.mHelveticaNeueLightTypeFace);
    }
}
