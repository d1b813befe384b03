/*
 * Shows a list of strings as tappable rows with the icon hidden, each with a leading "#", and
 * supports prefix filtering. getFilter lazily builds one StringFilter over the list held at that
 * moment. Filtering runs against that kept list and publishes its result by replacing the
 * adapter's list through setData and redrawing. Tapping a row reports the text shown in that row,
 * "#" included, to the listener.
 */
package world.rive.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.utils.Logger;

/**
 * Display a list of Strings with no image
 */
public class StringArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = StringArrayAdapter.class.getSimpleName();
    /**
     * setData replaces this with each filter result, while the filter keeps its own reference to
     * the list it was created with. Once the filter exists, every filter pass searches that first
     * list.
     */
    private List<String> mList;
    private StringFilter mFilter;

    private final StringArrayAdapterListener mListener;

    /**
     * Does not notify; the caller has to call notifyDataSetChanged afterwards, as publishResults
     * does.
     */
    public void setData(List<String> list) {
        mList = list;
    }

    /**
     * @param stringList list of strings to display
     */
    public StringArrayAdapter(@NonNull List<String> stringList, StringArrayAdapterListener listener) {
        mList = stringList;
        mListener = listener;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.v(TAG, "onCreateViewHolder ");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.icon_text_row, parent, false);
        return new DataViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row shows "#" before the string; for example, "food" becomes "#food".
        if (holder instanceof DataViewHolder) {
            ((DataViewHolder) holder).setText("#" + mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which after filtering is the filtered one.
        return mList.size();
    }


    @Override
    public Filter getFilter() {
        // Created once and reused, so its base list is whatever mList held on the first call.
        if (mFilter == null) {
            mFilter = new StringFilter(mList, StringArrayAdapter.this);
        }
        return mFilter;
    }

    public interface StringArrayAdapterListener {
        void onStringClick(String string);
    }

    /**
     * ViewHolder class for list of String
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final StringArrayAdapterListener mListener;

        @Bind(android.R.id.icon)
        ImageView mIconView;

        @Bind(android.R.id.text1)
        TextView mTextView;

        public DataViewHolder(View itemView, StringArrayAdapterListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The icon view is hidden once, at creation, because these rows carry only text.
            mIconView.setVisibility(View.GONE);
            mListener = listener;

            itemView.setOnClickListener(this);
        }

        public void setText(String text) {
            mTextView.setText(text);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Sends the displayed text, so the listener receives "#food" rather than "food".
                mListener.onStringClick(mTextView.getText().toString());
            }
        }
    }

    /**
     * Filter class for handling list of Strings
     */
    public static class StringFilter extends Filter {

        private final List<String> mDataList;
        private final StringArrayAdapter mAdapter;

        public StringFilter(List<String> data, StringArrayAdapter stringArrayAdapter) {
            mDataList = data;
            mAdapter = stringArrayAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Logger.v(TAG, "performFiltering with '" + constraint + "'");

            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (constraint != null && constraint.length() != 0) {
                // We perform filtering operation
                List<String> filteredlist = new ArrayList<>();
                // Case-insensitive prefix match. With data [Food, football, art] and constraint
                // "fo", both "FOOD" and "FOOTBALL" start with "FO", so Food and football are kept.
                for (int i = 0; i < mDataList.size(); i++) {
                    String tag = mDataList.get(i);
                    if (tag.toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        filteredlist.add(tag);
                    }
                }
                results.values = filteredlist;
                results.count = filteredlist.size();
            } else {
                // A null or empty constraint restores the whole base list, as the same list
                // object.
                results.values = mDataList;
                results.count = mDataList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Logger.v(TAG, "publishResults size " + results.count);
            // Filter runs this on the UI thread. It swaps the adapter's list for the result and
            // redraws all rows.
            mAdapter.setData((List<String>) results.values);
            mAdapter.notifyDataSetChanged();
        }
    }
}
