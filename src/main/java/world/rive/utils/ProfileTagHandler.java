/*
 * Styles text inside <profile> tags with the accent text appearance when markup goes through
 * Html.fromHtml. encode wraps a string in those tags, and getSpannable parses markup with this
 * instance as the tag handler. handleTag is then called at each opening and closing tag and turns
 * each pair into one span over the text between them.
 */
package world.rive.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

import world.rive.R;

public class ProfileTagHandler implements Html.TagHandler {
    public static final String PROFILE_TAG = "profile";
    public static final String PROFILE_TAG_OPEN = "<" + PROFILE_TAG + ">";
    public static final String PROFILE_TAG_CLOSE = "</" + PROFILE_TAG + ">";
    private static final String TAG = ProfileTagHandler.class.getSimpleName();
    private final Context mContext;

    public ProfileTagHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        Logger.v(TAG, "handleTag() called with: opening = [" + opening + "], tag = [" + tag + "], output = [" + output + "]");
        if (tag.equalsIgnoreCase(PROFILE_TAG)) {
            int len = output.length();
            if (opening) {
                // The opening tag only leaves a zero-length marker at the current end. Its
                // SPAN_MARK_MARK flag is what getLast looks for at the closing tag.
                output.setSpan(new TextAppearanceSpan(mContext, R.style.accent_text_appearance), len, len,
                        Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, TextAppearanceSpan.class);
                int where = output.getSpanStart(obj);

                output.removeSpan(obj);

                // An empty pair adds no span. With output "Hi " the mark sits at 3, so closing at
                // 3 adds nothing, while closing after "Hi Ann" at 6 styles 3 to 6.
                if (where != len) {
                    output.setSpan(new TextAppearanceSpan(mContext, R.style.accent_text_appearance), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
    }

    /**
     * Walks the spans of kind from the end of the array back and returns the first one still
     * flagged SPAN_MARK_MARK, or null. Finished spans were re-added as SPAN_EXCLUSIVE_EXCLUSIVE,
     * so they are skipped.
     */
    private Object getLast(Editable text, Class kind) {
        Object o = null;
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length != 0) {
            for (int i = objs.length; i > 0; i--) {
                if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i - 1];
                }
            }
            return o;
        } else {
            return o;
        }
    }

    public Spanned getSpannable(String string) {
        return Html.fromHtml("<html><body>" + string + "</body></html>", null, this);
    }

    public String encode(String string) {
        return PROFILE_TAG_OPEN + string + PROFILE_TAG_CLOSE;
    }
}
