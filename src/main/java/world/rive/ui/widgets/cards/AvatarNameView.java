/*
 * A horizontal row showing a user's avatar and name that reports a tap on either one to a
 * listener, passing the member id. The two-argument constructor inflates the layout chosen by
 * getLayout into itself and binds the views, so subclasses change the layout by overriding
 * getLayout. Callers set the name, the avatar bitmap or URL, the member id and the listener. A tap
 * reaches the listener only when a listener is set and the id is non-empty.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.utils.Logger;

public class AvatarNameView extends LinearLayout {

    private static final String TAG = AvatarNameView.class.getSimpleName();

    @Bind(R.id.avatar_av)
    AvatarView mAvatarView;

    @Bind(R.id.name_tv)
    TextView mUsername;

    /**
     * Starts empty, which requestProfile treats as no member, so taps do nothing until
     * setmMemberId supplies an id.
     */
    private String mMemberId = "";
    private AvatarNameViewInterface mListener;

    public AvatarNameView(Context context) {
        super(context);
    }

    public AvatarNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayout is called during construction, so an override runs before the subclass's own
        // fields are initialized and must not rely on them.
        View view = layoutInflater.inflate(getLayout(), this, true);
        ButterKnife.bind(this, view);

        setOrientation(HORIZONTAL);
    }

    protected int getLayout() {
        return R.layout.layout_avatarname;
    }

    public void setAvatar(Bitmap bitmap) {
        mAvatarView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setUserName(String username) {
        mUsername.setText(username);
        invalidate();
    }

    public void setAvatar(String username, String imagesnippet) {
        mUsername.setText(username);
        setAvatarUrl(imagesnippet);
    }

    public void setAvatar(SpannableString text, String imagesnippet) {
        mUsername.setText(text);
        setAvatarUrl(imagesnippet);
    }

    private void setAvatarUrl(String imagesnippet) {
        mAvatarView.setImageUrl(imagesnippet);
        invalidate();
    }

    public void setAvatarDimensions(int width, int height) {
        mAvatarView.setAvatarDimension(width, height);
    }

    /**
     * Removes the avatar view's background and empties the name text.
     */
    public void clear() {
        mAvatarView.clear();
        mUsername.setText("");
    }

    public void setmListener(AvatarNameViewInterface listener) {
        this.mListener = listener;
    }

    public void setmMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }

    @OnClick(R.id.avatar_av)
    public void onTextClick(View view) {
        requestProfile(mMemberId);
    }

    @OnClick(R.id.name_tv)
    public void onAvatarClick(View view) {
        requestProfile(mMemberId);
    }

    private void requestProfile(String memberID) {
        Logger.d(TAG, "in onClick:");
        // Both checks must pass; for example, id "" with a listener set only logs and returns.
        if (mListener != null && !memberID.isEmpty()) {
            Logger.d(TAG, "onClick: onProfileRequested " + memberID);
            mListener.onProfileRequested(memberID);
        }
    }

    public interface AvatarNameViewInterface {
        void onProfileRequested(String memberid);
    }
}
