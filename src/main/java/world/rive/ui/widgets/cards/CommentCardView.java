/*
 * A vertical card that shows a commenter row above the comment text. The two-argument constructor
 * inflates the card layout into itself and binds the views and the avatar size dimensions.
 * setComment then applies that size to the avatar row and writes the comment text.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.models.cards.Comment;

public class CommentCardView extends LinearLayout {

    @Bind(R.id.comment_avatar)
    AvatarNameView mAvatarView;

    @Bind(R.id.comment_textview)
    TextView mCommentText;

    @BindDimen(R.dimen.comment_avatar_height)
    int height;

    @BindDimen(R.dimen.comment_avatar_width)
    int width;

    public CommentCardView(Context context) {
        super(context);
    }

    public CommentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load and inflate the xml
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.layout_card_commentcardview, this, true);
        ButterKnife.bind(this, rootView);
        setOrientation(VERTICAL);
    }

    public void setComment(Comment comment) {
        // The avatar is resized on every setComment call, using the pixel sizes read during
        // binding.
        mAvatarView.setAvatarDimensions(width, height);
        mCommentText.setText(comment.getComment_tx());
        invalidate();
    }
}
