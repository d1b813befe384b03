/*
 * Builds post text as spans. generateClickableMessage runs four passes in order: hashtags become
 * colored clickable spans, and each [rtitle|text] tag becomes bold text. Next, Linkify adds web
 * URL spans, and each [rlink|url|text] tag becomes a link. The two tag passes rebuild the text in
 * a SpannableStringBuilder, copying unmatched stretches with their spans. Spans from earlier
 * passes therefore survive, while the text shrinks where tags are removed.
 */
package world.rive.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import world.rive.R;
import world.rive.ui.BaseActivity;

/**
 * Utility class which builds spannable messages with clickable, colored #hashtags
 * and rendered rtitle / rlink metatags.
 */
public class RvSpannableStringUtil {
    private static final String TAG = RvSpannableStringUtil.class.getSimpleName();

    /**
     * Generate a spannable string with colored hashtags
     *
     * @param context  context
     * @param sequence input string
     * @return SpannableString
     */
    public static SpannableString generateMessageWithHashTags(final Context context,
                                                              final String sequence,
                                                              final RvUrlListener listener) {
        return generateMessageWithHashTags(context, sequence, listener, "hashtag_inpost");
    }

    public static SpannableString generateMessageWithHashTags(final Context context,
                                                              final String sequence,
                                                              final RvUrlListener listener,
                                                              final String tracingAction) {
        final SpannableString resultedMessage = new SpannableString(sequence);
        // A hashtag is # followed by at least two letters, digits, marks, underscores or hyphens.
        // "#ab" and "#été-2" match whole, "#a" does not match, and "#ab.c" stops at the dot.
        Matcher matcher = Pattern.compile("#[\\p{L}\\p{N}\\p{M}_\\-]{2,}").matcher(sequence);

        while (matcher.find()) {
            final int startPoint = matcher.start();
            final int endPoint = matcher.end();

            // One span per match, capturing that match's offsets.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Reads from resultedMessage with the offsets found here. Later passes build
                    // new strings and leave this one unchanged, so the hashtag read on click stays
                    // right after removed tags shift positions. startPoint + 1 skips the #.
                    String hashtag = resultedMessage.subSequence(startPoint + 1,
                            endPoint).toString();
                    Logger.d(TAG, "onClick: hashtag " + hashtag);

                    if (hashtag != null && !hashtag.isEmpty()) {
                        BaseActivity.mRVTracker.track("Search",
                                tracingAction, "#" + hashtag);

                        // With a null listener the click is still tracked, but no callback is
                        // made.
                        if (listener != null) {
                            listener.onHashTagClick(hashtag);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setUnderlineText(false);// set to false to remove underline
                    // Without a context the span keeps the color set by super.updateDrawState.
                    if (context != null) {
                        ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                    }
                }
            };
            resultedMessage.setSpan(clickSpan, startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return resultedMessage;
    }

    public static SpannableString generateMessageWithRTitleMetatags(final SpannableString message, final RvUrlListener listener) {
        Logger.v(TAG, "generateMessageWithRlinkMetatags() called with: " +
                " message = [" + message + "], listener = [" + listener + "]");

        int startPoint, endPoint;

        // Example: "Hi [rtitle|Menu] now" becomes "Hi " + bold "Menu" + " now".
        Matcher matcher = Pattern.compile("\\[rtitle\\|[^|]+\\]").matcher(message);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int lastEndPoint = 0;

        while (matcher.find()) {
            startPoint = matcher.start();
            endPoint = matcher.end();

            if (startPoint > lastEndPoint) {
                // append everything that didn't match
                spannableStringBuilder.append(message, lastEndPoint, startPoint);
            }
            // Advancing past the tag even when it is malformed drops that tag from the output.
            lastEndPoint = endPoint;

            Logger.d(TAG, "generateMessageWithRTitleMetatags: startPoint " + startPoint + "endPoint " + endPoint);

            // Every bracket in the match is removed, then the text splits on the pipe, so
            // "[rtitle|Menu]" gives ["rtitle", "Menu"].
            String resultedString = message.subSequence(startPoint, endPoint).toString()
                    .replace("[", "")
                    .replace("]", "");

            Logger.d(TAG, "generateMessageWithRTitleMetatags: rtitle value: " + resultedString);
            String[] results = resultedString.split("\\|");

            // Only a payload made solely of brackets, such as "[rtitle|[]", leaves one element
            // here and is logged as malformed.
            if (results.length == 2) {
                SpannableString span = new SpannableString(results[1]);

                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), 0);
                spannableStringBuilder.append(span);
                Logger.d(TAG, "generateMessageWithRTitleMetatags: match found for " + span);

            } else {
                Logger.e(TAG, "generateMessageWithRTitleMetatags: malformed rtitle");
            }
        }

        // Copies the tail after the last tag, or the whole message when nothing matched.
        if (lastEndPoint < message.length()) {
            // append everything that didn't match
            spannableStringBuilder.append(message, lastEndPoint, message.length());
        }

        // Copies the builder into a new SpannableString, leaving the input message as it was.
        return SpannableString.valueOf(spannableStringBuilder);
    }

    public static SpannableString generateMessageWithRLinkMetatags(final SpannableString message, final RvUrlListener listener) {
        Logger.v(TAG, "generateMessageWithRLinkMetatags() called with: " +
                " message = [" + message + "], listener = [" + listener + "]");

        int startPoint, endPoint;

        Matcher matcher = Pattern.compile("\\[rlink\\|[^|]+\\|[^|]+\\]").matcher(message);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int lastEndPoint = 0;

        while (matcher.find()) {
            startPoint = matcher.start();
            endPoint = matcher.end();

            if (startPoint > lastEndPoint) {
                // append everything that didn't match
                spannableStringBuilder.append(message, lastEndPoint, startPoint);
            }
            lastEndPoint = endPoint;

            Logger.d(TAG, "generateMessageWithRLinkMetatags: startPoint " + startPoint + " endPoint " + endPoint);

            String resultedString = message.subSequence(startPoint, endPoint).toString()
                    .replace("[", "")
                    .replace("]", "");

            Logger.d(TAG, "generateMessageWithRLinkMetatags: rlink value: " + resultedString);
            String[] rlink = resultedString.split("\\|");

            // split keeps inner empty strings but drops trailing ones. An empty url part after
            // bracket stripping still gives three elements, while an empty text part gives two and
            // is logged as malformed.
            if (rlink.length == 3) {
                Logger.d(TAG, "generateMessageWithRLinkMetatags: url " + rlink[1] + " | text " + rlink[2]);

                // Both parts are HTML-escaped before going into the anchor, so quotes or angle
                // brackets in them stay plain text when Html.fromHtml parses it.
                String result = String.format("<a href='%s'>%s</a>",
                        TextUtils.htmlEncode(rlink[1]), TextUtils.htmlEncode(rlink[2]));

                // Yields the link text with a URLSpan for the href.
                Spanned span = Html.fromHtml(result);
                spannableStringBuilder.append(span);

            } else {
                Logger.e(TAG, "generateMessageWithRLinkMetatags: malformed rlink");
            }
        }

        if (lastEndPoint < message.length()) {
            // append everything that didn't match
            spannableStringBuilder.append(message, lastEndPoint, message.length());
        }

        return SpannableString.valueOf(spannableStringBuilder);
    }

    public static SpannableString generateClickableMessage(final Context context,
                                                           @NonNull final String message,
                                                           final RvUrlListener listener) {
        return generateClickableMessage(context, message, listener, "hashtag_inpost");
    }

    public static SpannableString generateClickableMessage(final Context context,
                                                           @NonNull final String message,
                                                           final RvUrlListener listener,
                                                           final String tracingAction) {
        // Hashtags are found on the plain message first; the tag passes then carry those spans
        // into the rebuilt strings.
        SpannableString result = generateMessageWithHashTags(context, message, listener, tracingAction);
        result = generateMessageWithRTitleMetatags(result, listener);
        // Adds URL spans to result in place, while the raw rlink tag text is still present.
        Linkify.addLinks(result, Linkify.WEB_URLS);
        result = generateMessageWithRLinkMetatags(result, listener);

        return result;
    }

    public interface RvUrlListener {
        void onHashTagClick(String hashTag);
    }
}
