/*
 * Lists place search results as clickable text rows. Tapping a row passes its PlaceResult to the
 * listener supplied at construction. The adapter keeps the caller's list rather than a copy, so
 * clear empties that list too, and the caller must notify the adapter after changing the list
 * itself.
 */
package world.rive.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;

public class PlaceResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PlaceResultOnClickListener mListener;
    private final List<PlaceResult> mList;

    public interface PlaceResultOnClickListener {
        void onPlaceResultClick(PlaceResult placeResult);
    }

    public PlaceResultAdapter(PlaceResultOnClickListener onClickListener, List<PlaceResult> placeResults){
        mListener = onClickListener;
        mList = placeResults;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout parameters are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_text_row,null);
        return new PlaceViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder is a PlaceViewHolder, so each row is filled from
        // the list entry at its position.
        if(holder instanceof PlaceViewHolder) {
            ((PlaceViewHolder) holder).fill(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PlaceResultOnClickListener mListener;
        @Bind(android.R.id.icon)
        ImageView mIconView;
        @Bind(android.R.id.text1)
        TextView mText;
        PlaceResult mPlaceResult;

        public PlaceViewHolder(View v, PlaceResultOnClickListener listener) {
            super(v);
            ButterKnife.bind(this,v);
            // The icon is always hidden, so each row shows only text.
            mIconView.setVisibility(View.GONE);
            mListener = listener;
            // The whole row is clickable, with this holder as the handler.
            v.setOnClickListener(this);
        }

        public void fill(PlaceResult placeResult) {
            this.mPlaceResult = placeResult;
            mText.setText(placeResult.mFullText);
        }

        @Override
        public void onClick(View v) {
            // Reports the result from the latest fill, which is null if the holder was never
            // filled.
            if(mListener != null){
                mListener.onPlaceResultClick(this.mPlaceResult);
            }
        }
    }

    public void clear() {
        int i = mList.size();
        mList.clear();
        // The old size is captured before clearing, so the removal covers every former row. With
        // zero items the range is empty.
        notifyItemRangeRemoved(0,i);
    }

    /**
     * Pairs a place id with the text shown for it.
     */
    public static class PlaceResult {
        public String mPlaceId;
        public CharSequence mFullText;

        public PlaceResult(String placeId, @Nullable CharSequence fullText) {
            this.mPlaceId = placeId;
            this.mFullText = fullText;
        }
        @Override
        public String toString() {
            // When there is no text, this falls back to Object's default string.
            return mFullText != null ? mFullText.toString() : super.toString();
        }
    }
}
