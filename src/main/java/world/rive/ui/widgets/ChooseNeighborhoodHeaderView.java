/*
 * Shows a header made of an image and a title. The constructor inflates the choice header layout
 * into this frame and binds the image and text fields. After that, fillHeader loads a picture from
 * a URL and sets the title text.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.network.utils.NetworkUtil;
import world.rive.utils.MediaUtil;

public class ChooseNeighborhoodHeaderView extends FrameLayout {
    private static final String TAG = ChooseNeighborhoodHeaderView.class.getSimpleName();
    private final View mView;

    @Bind(R.id.choice_header_image)
    ImageView mChoiceImage;

    @Bind(R.id.choice_header_text)
    TextView mChoiceTextView;

    public ChooseNeighborhoodHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout is attached to this frame, so ButterKnife.bind(this) can find both
        // ids among its own children.
        mView = inflate(context, R.layout.layout_choice_header, this);
        ButterKnife.bind(this);
    }

    public void fillHeader(String picUrl, String title) {
        // The raw picture URL goes through NetworkUtil first, and the loader gets that result, not
        // picUrl.
        String url = NetworkUtil.parseMediaUrl(TAG, picUrl);
        MediaUtil.loadImage(getContext(), url, R.drawable.image_error, R.color.background_opaque_black, mChoiceImage);
        mChoiceTextView.setText(title);
    }
}
