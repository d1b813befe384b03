/*
 * Shows suggestion cards in a RecyclerView, each with a cover image, an upper-cased title and
 * subtitle, and a click that reports the row position. Items are held in an untyped list and cast
 * to ISuggestionDisplayData when bound, so each item must implement that interface. The type set
 * at construction changes only the card size: TYPE_BIG, matched ignoring case, gives a taller card
 * with a bottom margin. Otherwise the card keeps the size from its layout.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.network.utils.NetworkUtil;
import world.rive.ui.widgets.ISuggestionDisplayData;
import world.rive.utils.MediaUtil;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TYPE_BIG = "type_big";
    public static final String TYPE_SMALL = "type_small";
    private static String TAG = SuggestionsAdapter.class.getSimpleName();

    private final Context mContext;
    private ISuggestionAdapter mListener;
    /**
     * Stays empty unless the four-argument constructor sets it, so the three-argument constructor
     * always gives the default card size.
     */
    private String mType = "";


    public class SuggestionHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.suggestion_card_view)
        CardView mCard;

        @Bind(R.id.suggestion_cover_photo)
        ImageView mCoverPhotoIV;

        @Bind(R.id.suggestion_subtitle_tv)
        TextView mSubTitleTV;

        @Bind(R.id.suggestion_title_tv)
        TextView mTitleTV;


        public SuggestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public ImageView getmCoverPhotoIV() {
            return mCoverPhotoIV;
        }

        public void setmCoverPhotoIV(ImageView coverPhotoIV) {
            this.mCoverPhotoIV = coverPhotoIV;
        }

        public TextView getmSubTitleTV() {
            return mSubTitleTV;
        }

        public void setmSubTitleTV(TextView subTitleTV) {
            this.mSubTitleTV = subTitleTV;
        }

        public TextView getmTitleTV() {
            return mTitleTV;
        }

        public void setmTitleTV(TextView titleTV) {
            this.mTitleTV = titleTV;
        }

    }

    /**
     * Replaced by the list passed to either constructor; getItemCount treats a null list as empty.
     */
    private List<?> mSuggestions = new ArrayList<>();

    public SuggestionsAdapter(Context context, List<?> itemsList, ISuggestionAdapter listener, String type) {
        mType = type;
        mContext = context;
        mListener = listener;
        mSuggestions = itemsList;
    }

    public SuggestionsAdapter(Context context, List<?> itemsList, ISuggestionAdapter listener) {
        mContext = context;
        mListener = listener;
        mSuggestions = itemsList;
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_suggestion_item, parent, false);
        CardView cardView = (CardView) v.findViewById(R.id.suggestion_card_view);
        // Only the card's layout params change. They are replaced with LinearLayout params of full
        // width and the big height, with resource dimensions cast down to whole pixels.
        if (mType.equalsIgnoreCase(TYPE_BIG)) {
            int suggestionHeight = (int) mContext.getResources().getDimension(R.dimen.suggestion_card_height_big);
            int suggestionBottomMargin = (int) mContext.getResources().getDimension(R.dimen.suggestion_card_bottom_margin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, suggestionHeight);
            layoutParams.bottomMargin = suggestionBottomMargin;
            cardView.setLayoutParams(layoutParams);
        }

        return new SuggestionHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SuggestionHolder suggestionHolder = (SuggestionHolder) holder;
        // The cast happens on every bind, so an item that does not implement
        // ISuggestionDisplayData throws ClassCastException here.
        ISuggestionDisplayData suggestion = (ISuggestionDisplayData) mSuggestions.get(position);

        // Subtitle and title are upper-cased for display; for example, "Old Town" shows as "OLD
        // TOWN".
        suggestionHolder.getmSubTitleTV().setText(suggestion.getSubTitle().toUpperCase());
        suggestionHolder.getmTitleTV().setText(suggestion.getTitle().toUpperCase());

        // The cover URL goes through NetworkUtil.parseMediaUrl before loading, with
        // R.drawable.image_error and R.color.background_opaque_black passed to the loader.
        String url = NetworkUtil.parseMediaUrl(TAG, suggestion.getCoverUrl());
        MediaUtil.loadCoverImage(mContext, url, R.drawable.image_error,
                R.color.background_opaque_black, suggestionHolder.getmCoverPhotoIV());

        // Each bind sets a new listener that captures that bind's position, replacing the listener
        // from the holder's previous item.
        suggestionHolder.mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onSuggestedItemClicked(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return (mSuggestions != null) ? mSuggestions.size() : 0;
    }

    /**
     * Reports only the adapter position, so the receiver has to look the item up in its own list.
     */
    public interface ISuggestionAdapter {
        void onSuggestedItemClicked(int position);
    }
}
