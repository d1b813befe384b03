/*
 * An avatar-and-name row that also shows a comment line. Overriding getLayout makes the parent's
 * two-argument constructor inflate a different layout, and setText writes into the extra text
 * view.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.Bind;

import world.rive.R;

public class AvatarNameCommentView extends AvatarNameView {

    @Bind(R.id.comment_textview)
    public TextView mCommentText;

    public AvatarNameCommentView(Context context) {
        super(context);
    }

    public AvatarNameCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_avatarname_comment;
    }

    public void setText(String text) {
        mCommentText.setText(text);
    }
}
