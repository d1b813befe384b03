/*
 * Provides the shell every notification card shares. The constructor inflates a common layout into
 * this card; subclasses then inflate their own content into its container view and bind their
 * fields. Subclasses set the action icon and relative time through the final setters and clear
 * them with reset. They also supply getPostId, so a tap on the card is forwarded to the card
 * listener.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.utils.CardUtil;
import world.rive.utils.ProfileTagHandler;

/**
 * Abstract card view all notification cards extend. Inflates common design (action icon, timestamp + separator)
 */
public abstract class NotificationCardViewAbstract extends CardView implements View.OnClickListener {
    private static final String TAG = NotificationCardViewAbstract.class.getSimpleName();

    @Bind(R.id.action_icon)
    ImageView mActionIcon;

    @Bind(R.id.action_time_detail)
    CustomFontTextView mActionTime;

    @Bind(R.id.separator)
    View mSeparatorView;

    private final Context mContext;
    protected final ProfileTagHandler mTagHandler;

    protected RVCardView.RvCardListener mRvCardListener;

    public NotificationCardViewAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_card_notification_card_view, this, true);
        mTagHandler = new ProfileTagHandler(context);
        setOnClickListener(this);
    }

    public View inflateNotificationContent(int layoutRes) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflater returns the container rather than the new content
        // view. This needs the shell inflated by the constructor, because the container lives in
        // it.
        View v = inflater.inflate(layoutRes, (ViewGroup) findViewById(R.id.container), true);
        return v;
    }

    public void setListener(RVCardView.RvCardListener listener) {
        mRvCardListener = listener;
    }

    protected final void setActionIcon(@DrawableRes int resourceId) {
        mActionIcon.setImageResource(resourceId);
    }

    protected final void setActionTime(long time) {
        mActionTime.setText(CardUtil.getTimeSpan(mContext, time));
    }

    public void showSeparator(boolean show) {
        mSeparatorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void reset() {
        // Subclasses call this through super.reset() before refilling a reused card.
        mActionIcon.setImageDrawable(null);
        mActionTime.setText("");
    }

    @Override
    public void onClick(View v) {
        String postId = getPostId();
        // A null id, as before any fill, sends nothing; a non-null id expects setListener to have
        // been called.
        if (postId != null) {
            mRvCardListener.onCardClick(postId);
        }
    }

    protected abstract String getPostId();

}
