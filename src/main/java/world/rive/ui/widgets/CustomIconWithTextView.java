/*
 * Combines an icon and a text label in one LinearLayout. Every constructor first inflates the
 * layout and binds both child fields. The XML-based constructors then apply the optional image,
 * text color and text attributes. Later, callers can change the text, which hides the label when
 * blank, or swap the icon.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;

public class CustomIconWithTextView extends LinearLayout {

    private static final String TAG = CustomIconWithTextView.class.getSimpleName();

    @Bind(R.id.text)
    CustomFontTextView mTextView;

    @Bind(R.id.icon)
    ImageView mIconView;

    /**
     * Built from code, so no attributes are read and both children keep what the inflated layout
     * gives them.
     */
    public CustomIconWithTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // parseAttrs writes to mIconView and mTextView, so it must run after init has bound them;
        // in the other order those fields would still be null.
        parseAttrs(context, attrs);
    }

    public CustomIconWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        parseAttrs(context, attrs);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomIconWithText, 0, 0);

            try {
                // A resource id of 0 is the default for an absent attribute, so the icon is only
                // replaced when a real id was given.
                int imageId = a.getResourceId(R.styleable.CustomIconWithText_image_src, 0);
                if (imageId > 0) {
                    mIconView.setImageResource(imageId);
                }

                ColorStateList textcolor = a.getColorStateList(R.styleable.CustomIconWithText_text_color);
                if (textcolor != null) {
                    mTextView.setTextColor(textcolor);
                }

                // Text set here skips the blank check in setText, so it never changes the label's
                // visibility.
                String text = a.getString(R.styleable.CustomIconWithText_text);
                if (text != null) {
                    mTextView.setText(text);
                }

            } finally {
                // Recycling in finally returns the TypedArray even if applying a value throws.
                a.recycle();
            }
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // returned root is this view itself.
        View rootView = inflater.inflate(R.layout.layout_content_custom_icon_with_text, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void setText(String text) {
        // Null or whitespace-only text, such as "  ", hides the label with GONE instead of showing
        // an empty line; a later non-blank call makes it visible again.
        if (text != null && !text.trim().isEmpty()) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(GONE);
        }
    }

    public void setImageResource(@DrawableRes int resourceId) {
        mIconView.setImageResource(resourceId);
    }

    public void setImageDrawable(Drawable drawable) {
        mIconView.setImageDrawable(drawable);
    }

}
