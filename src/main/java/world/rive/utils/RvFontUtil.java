package world.rive.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, read from the assets' "fonts" folder once and then kept.
 */
public class RvFontUtil {

    private static final String TAG = RvFontUtil.class.getSimpleName();
    private static final String FONTS_FOLDER = "fonts/";
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * @param context        any context of the app
     * @param assetFileName  the font file's name in the assets' fonts folder
     * @return the typeface of that font file
     */
    public static synchronized Typeface getTypeface(Context context, String assetFileName) {
        Typeface typeface = sTypefaces.get(assetFileName);
        if (typeface == null) {
            Logger.d(TAG, "getTypeface: loading " + assetFileName);
            typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + assetFileName);
            sTypefaces.put(assetFileName, typeface);
        }
        return typeface;
    }

    /**
     * Sets the icon font on the view, so its glyph strings show as icons: on a TextView (buttons
     * included), or on every TextView inside a ViewGroup.
     *
     * @param typeface the icon font, e.g. FontAwesome
     */
    public static void markAsIconContainer(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                markAsIconContainer(group.getChildAt(i), typeface);
            }
        }
    }

    /**
     * @return the text set in the typeface, e.g. for a screen's title
     */
    public static CharSequence convertToCustomFontSpannableString(String text, Typeface typeface) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TypefaceSpanUtil(typeface), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
