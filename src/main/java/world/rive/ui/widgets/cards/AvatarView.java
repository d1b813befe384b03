/*
 * An image view for user avatars that shows a default avatar as soon as it is built from XML. It
 * can later show a resource, a bitmap, or an image loaded from a URL. setImageUrl runs the URL
 * through NetworkUtil.parseMediaUrl and passes the result and this view to MediaUtil.loadAvatar,
 * using the context kept by the two-argument constructor. setAvatarDimension replaces the layout
 * params with LinearLayout ones, which suit a LinearLayout parent.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import world.rive.R;
import world.rive.network.utils.NetworkUtil;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;

public class AvatarView extends ImageView {
    private static final String TAG = AvatarView.class.getSimpleName();

    private Context mContext;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AvatarView, 0, 0
        );
        a.recycle();
        setAvatarImage(R.drawable.default_avatar);
    }

    public void setAvatarImage(int ressId) {
        setImageResource(ressId);
        invalidate();
    }

    public void setAvatarImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
        invalidate();
    }

    public void setAvatarDimension(int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Only the background is removed; any image set by the other methods stays.
     */
    public void clear() {
        setBackground(null);
    }

    public void setImageUrl(String bitmapUrl) {
        Logger.v(TAG, "setImageUrl() called with: bitmapUrl = [" + bitmapUrl + "]");
        bitmapUrl = NetworkUtil.parseMediaUrl(TAG, bitmapUrl);

        MediaUtil.loadAvatar(mContext, bitmapUrl, this);
    }
}
