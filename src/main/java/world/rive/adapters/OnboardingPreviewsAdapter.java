/*
 * Pages through onboarding previews, one page per content entry, each page showing an image and a
 * text in the phone's language. instantiateItem inflates a page, fills it, adds it to the
 * container and returns the page view itself as its key. That is why isViewFromObject compares by
 * identity and destroyItem removes the same object.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import world.rive.R;
import world.rive.network.model.onboarding.OnbdPreviewContent;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.utils.MediaUtil;
import world.rive.utils.UIUtil;

/**
 * PagerAdapter dealing with images of onboarding.
 */
public class OnboardingPreviewsAdapter extends PagerAdapter {

    private final Context mContext;
    private OnbdPreviews mPreviews;
    /**
     * The system inflater, fetched once from the context and reused for every page.
     */
    LayoutInflater mLayoutInflater;
    private String mLanguage;

    public OnboardingPreviewsAdapter(Context context, OnbdPreviews previews) {
        mContext = context;
        mPreviews = previews;
        // The language is read once at construction, so a later change of phone language does not
        // affect pages built by this adapter.
        mLanguage = UIUtil.getPhoneLanguage();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_onboarding_preview_item, container, false);

        // The position indexes the content list directly and stays within range because getCount
        // returns that list's size.
        OnbdPreviewContent previewContent = mPreviews.getContent().get(position);

        ImageView previewImageView = (ImageView) itemView.findViewById(R.id.onbd_preview_image);
        TextView previewTextView = (TextView) itemView.findViewById(R.id.onbd_preview_text);

        //  check language before set text
        if (previewContent.getText().containsKey(mLanguage)) {
            previewTextView.setText(previewContent.getText().get(mLanguage));
        } else {
            previewTextView.setText(previewContent.getText().get(mPreviews.getDefault_lang()));
        }

        MediaUtil.loadImage(mContext,
                previewContent.getImage(),
                R.drawable.linkerror,
                R.color.background_gray,
                previewImageView);

        // The page has to be added here, because the pager leaves adding each returned page to the
        // adapter.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return mPreviews.getContent().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object ) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the inflated page root to be a LinearLayout. Any other root type fails
        // here with a ClassCastException.
        container.removeView((LinearLayout)object);
    }

}
