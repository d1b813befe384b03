/*
 * A compact post card that reuses RVCardView's behaviour with its own layout. It shortens long
 * message text to a limit read from resources and shows like and comment state on two
 * icon-with-text buttons. It has no extra menu. Button clicks are passed to the base class's
 * onLikeClick and onCommentClick.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.ui.widgets.CustomIconWithTextView;
import world.rive.utils.RvSpannableStringUtil;

public class RVCardViewMini extends RVCardView {
    @Bind(R.id.actions_layout)
    ViewGroup mActionsLayout;

    @Bind(R.id.button_like)
    CustomIconWithTextView mButtonLike;

    @Bind(R.id.button_comment)
    CustomIconWithTextView mButtonComment;

    private int mTextLimit;


    public RVCardViewMini(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTextLimit = context.getResources().getInteger(R.integer.post_card_mini_text_limit);

        // Binding runs after the superclass constructor, so the views with these ids must exist
        // once that constructor returns.
        ButterKnife.bind(this);
    }

    @Override
    public void fillMessage(@NonNull RVInternalPost rvInternalPost) {
        String text = rvInternalPost.getPost().getText();

        // Text longer than the limit is cut to its first mTextLimit characters plus "...". With a
        // limit of 5, "abcdefgh" becomes "abcde...", while text of exactly 5 characters is kept
        // whole.
        mMessageCardView.setMessageCard(RvSpannableStringUtil.generateClickableMessage(mContext,
                ((text.length() > mTextLimit) ? (text.substring(0, mTextLimit) + "...") : text ), this));
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_card_rv_card_view_mini;
    }

    @Override
    protected void inflateExtraMenu() {

    }

    @Override
    public void setLiked(boolean liked) {
        mButtonLike.setImageDrawable((liked) ? mDrawablePulseClicked : mDrawablePulseUnclicked);
    }

    @Override
    protected void setLikeValue(String likeString) {
        mButtonLike.setText(likeString);
    }

    @OnClick(R.id.button_like)
    public void onButtonLikeClick(View view) {
        onLikeClick();
    }

    @OnClick(R.id.button_comment)
    public void onButtonCommentClick(View view) {
        onCommentClick();
    }

    @Override
    protected void setCommentCount(int count) {
        mButtonComment.setImageDrawable((count > 0) ? mDrawableCommentClicked : mDrawableCommentUnclicked);
        // With 3 comments the button shows "3" and the clicked icon; with 0 it shows a single
        // space and the unclicked icon.
        mButtonComment.setText((count > 0) ?  String.valueOf(count) : " ");
    }

    @Override
    protected void showActions(boolean show) {
        mActionsLayout.setVisibility((show) ? View.VISIBLE : View.GONE);
    }
}
