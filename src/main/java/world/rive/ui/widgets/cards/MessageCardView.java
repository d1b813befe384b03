/*
 * Shows a message text, choosing a light or a normal layout from the display mode read out of the
 * XML attributes. Text can be set as a plain string or as a SpannableString; the span form also
 * turns on link movement so links inside it can be tapped.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

public class MessageCardView extends FrameLayout {


    @Bind(R.id.messagecard_text)
    TextView messageCard_Text;

    public MessageCardView(Context context) {
        super(context);
    }

    public MessageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layout;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // getDisplayMode reads the mode from attrs; only the light mode changes the layout, and
        // every other value gets the normal one.
        int displayMode = UIUtil.getDisplayMode(context,attrs);

        // display mode 1 uses the light layout
        if ( displayMode == UIConstants.RIVE_DISPLAY_MODE_LIGHT ){
            layout = inflater.inflate(R.layout.layout_card_message_card_view_light, this, true);
        }else{
            layout = inflater.inflate(R.layout.layout_card_message_card_view, this, true);
        }

        ButterKnife.bind(this, layout);

    }

    public void setMessageCardText(String message_text) {
        messageCard_Text.setText(message_text);
        invalidate();
    }

    /**
     * These LinearLayout.LayoutParams replace the view's own params with the given width and
     * height in pixels, and they fit only when the parent is a LinearLayout.
     */
    public void setMessageCardImageDimen(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(params);
        invalidate();
    }

    public void setMessageCard(String messageText) {
        messageCard_Text.setText(messageText);
        invalidate();
    }

    public void setMessageCard(SpannableString messageSpan) {
        messageCard_Text.setText(messageSpan);
        // LinkMovementMethod lets clickable spans in the text receive taps; the plain-string
        // setters leave any earlier movement method in place.
        messageCard_Text.setMovementMethod(LinkMovementMethod.getInstance());
        invalidate();
    }

}
