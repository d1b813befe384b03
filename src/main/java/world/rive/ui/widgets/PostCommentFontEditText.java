/*
 * A text input that applies the application's shared HelveticaNeue Light typeface when inflated,
 * through the two-argument layout constructor only.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import world.rive.RiveApplication;

/**
 * TextEdit widget to set font to HelveticaNeue Light
 */
public class PostCommentFontEditText extends EditText {


    public PostCommentFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(RiveApplication.mHelveticaNeueLightTypeFace);
    }
}
