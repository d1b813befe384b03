/*
 * Base adapter for a list that always ends with one footer row holding a progress bar. Positions
 * before the last are content rows, whose holders and binding come from the subclass through
 * getViewHolder and onBindRvItemHolder; the last position is the footer. The item list must be
 * supplied through setmItemsList before use, because getItemCount, clear, add and getLastPosition
 * read it directly. The mIsNext flag, set through setmIsNext, decides whether the footer shows its
 * spinner when bound.
 */
package world.rive.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.utils.Logger;

public abstract class RvAdapterAbstract extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_FOOTER = 1;
    public static final String TAG = RvAdapterAbstract.class.getSimpleName();


    /**
     * Shared with the caller by reference. add and clear change it in place and send the matching
     * range notifications.
     */
    private List<Object> mItemsList;

    //next page progressBar
    private ProgressBar mProgressBar;
    /**
     * Read only when the footer is bound. Changing it does not rebind anything, so the spinner
     * updates on the next footer bind.
     */
    private boolean mIsNext;





    protected abstract RecyclerView.ViewHolder getViewHolder (ViewGroup parent);

    protected abstract void onBindRvItemHolder(RecyclerView.ViewHolder holder, int position);

    public RvAdapterAbstract() {

        Logger.d(TAG, "RvAdapterAbstract: ");
        mIsNext = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        Logger.d(TAG, "onCreateViewHolder: ");
        // Unknown view types fall through to the content holder, the same as VIEW_CONTENT.
        switch (viewType) {

            case VIEW_FOOTER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_dialog, parent, false);
                holder = new FooterItemHolder(view);
                break;
            case VIEW_CONTENT:
            default:
                holder = getViewHolder(parent);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Logger.d(TAG, "onBindViewHolder: "+ holder.toString());
        // The footer is recognised by its holder class rather than by its position.
        if (holder instanceof FooterItemHolder) {

           toggleProgressBarVisibility(holder);
        } else {

            onBindRvItemHolder(holder, position);
        }
    }

    /**
     * Show or hide the footer progressBar depending on whether a next page is expected
     * @param holder
     */

    public void toggleProgressBarVisibility(RecyclerView.ViewHolder holder) {

        // Keeps the bound footer's progress bar, so hideProgressBar can hide it later without
        // needing a holder.
        mProgressBar = ((FooterItemHolder) holder).mProgressBar;
        if (mIsNext) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Clear List of users that are followed
     */
    public void clear() {
        // Notifies only when something was removed. For example, 4 items gives a removal of range
        // 0 to 3, and the count then drops to 1 because the footer remains.
        int listSize = mItemsList.size();
        if (listSize > 0) {
            mItemsList.clear();
            notifyItemRangeRemoved(0, listSize);
        }
    }
    /**
     * @param list list of users that are followed
     */
    public void add(List<?> list) {
        Logger.v(TAG, "add() called with: list = [" + list + "]");
        if (list != null && !list.isEmpty()) {
            // New items go after the last content item and before the footer. With 5 items and a
            // list of 3, positions 5 to 7 are inserted and the footer moves to 8.
            int lastPosition = mItemsList.size();
            mItemsList.addAll(list);
            notifyItemRangeInserted(lastPosition, list.size());
        } else {
            Logger.d(TAG, "add: no follows users to add");
        }
    }
    //******************************* get/set *******************************************************

    @Override
    public int getItemCount() {

        // Adds one row for the footer, so an empty list still shows a single row.
        return mItemsList.size() + 1;
    }

    public int getLastPosition() {
        // Index of the last content item, not counting the footer; -1 when the list is empty.
        return mItemsList.size() - 1;
    }

    public void setmIsNext(boolean isNext) {
        this.mIsNext = isNext;
    }

    /**
     * Hide progressBar at the beginning and end of loading
     */

    public void hideProgressBar() {
        // The progress bar is null until a footer has been bound once, and then there is nothing
        // to hide.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the footer. With 3 items the count is 4, so position 3 gives
        // VIEW_FOOTER and positions 0 to 2 give VIEW_CONTENT.
        return (getItemCount() == position + 1) ? VIEW_FOOTER : VIEW_CONTENT;


    }

    public Object getItem(int position) {
        // Returns null for a null or empty list. Any other position is used directly as an index
        // into the content list.
        return (mItemsList != null && !mItemsList.isEmpty()) ? mItemsList.get(position) : null;
    }

    /**
     * interface class to interact with RV
     */
    public interface RvAdapterAbstractInterface {

        void onFollowItemListEndReached();
    }

    /*******************************FOOTER VIEW HOLDER CLASS******************************************/
    public static class FooterItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.progressBar)
        ProgressBar mProgressBar;

        public FooterItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public List<Object> getmItemsList() {
        return mItemsList;
    }

    public void setmItemsList(List<Object> mItemsList) {
        this.mItemsList = mItemsList;
    }


}
