/*
 * Shows a like count next to an icon, inflating its layout into itself and binding the views in
 * the constructor. setLikesNumber records the count that both click handlers check, so until it is
 * called with a count above zero, or while no listener is set, taps on the icon or the text are
 * ignored.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;

public class LikeCardView extends LinearLayout {

    @Bind(R.id.likes_text)
    TextView mLikeTextView;
    @Bind(R.id.likes_image)
    ImageView mLikeImageView;
    private LikeCardViewInterface mListener;
    private int mLikesNumber;

    public LikeCardView(Context context) {
        this(context, null);
    }


    public LikeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.layout_card_like_card_view, this, true);

        ButterKnife.bind(this, layout);
    }

    public void setLikesNumber(int likesNumber) {
        Resources res = getResources();
        // getQuantityString picks the plural form for the count and formats the count into it; in
        // English, 1 selects the singular form and 3 the plural one, both with the number filled
        // in.
        String likeString = res.getQuantityString(R.plurals.numberOfLikes, likesNumber, likesNumber);
        mLikesNumber = likesNumber;
        mLikeTextView.setText(likeString);
        // Any count of 1 or more shows the filled icon; 0 or a negative count shows the empty one.
        if (likesNumber >= 1)
            mLikeImageView.setBackgroundResource(R.drawable.ic_like_fill_orange);
        else {
            mLikeImageView.setBackgroundResource(R.drawable.ic_like_empty_orange);
        }

    }

    public void setmListener(LikeCardViewInterface mListener) {
        this.mListener = mListener;
    }

    @OnClick(R.id.likes_text)
    public void onLikesTextClicked(View view) {
        if (mListener != null && mLikesNumber > 0) {
            mListener.onActionsDetails();
        }
    }

    @OnClick(R.id.likes_image)
    public void onLikesImageClicked(View view) {
        if (mListener != null && mLikesNumber > 0) {
            mListener.onActionsDetails();
        }
    }


    public interface LikeCardViewInterface {
        void onActionsDetails();
    }

}
