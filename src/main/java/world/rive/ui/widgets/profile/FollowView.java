/*
 * A follower or following counter. The two-argument constructor inflates the follow layout into
 * this LinearLayout and binds its number and title views, and setFollowView fills them.
 */
package world.rive.ui.widgets.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;

public class FollowView extends LinearLayout {

    @Bind(R.id.follow_number)
    TextView mFollowNumber;

    @Bind(R.id.follow_title)
    TextView mFollowTitle;

    public FollowView(Context context) {
        // Only the two-argument constructor inflates and binds, so a view made here has no
        // children and its bound fields stay null.
        super(context);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_follow_button, this, true);
        ButterKnife.bind(this, view);

    }

    public void setFollowView(String number, String type) {
        mFollowNumber.setText(number);
        // Only "followers_user" and "following_user" set a title; any other type leaves the title
        // unchanged while the number is still set.
        switch (type) {
            case "followers_user":
                mFollowTitle.setText(R.string.title_followers);
                break;
            case "following_user":
                mFollowTitle.setText(R.string.title_followings);
                break;
        }
    }
}
