/*
 * Feeds a RecyclerView a list of follow profiles followed by one extra footer row that holds a
 * progress bar. getItemCount reports the list size plus one, and getItemViewType gives the last
 * position the footer type. onCreateViewHolder and onBindViewHolder then build and fill the
 * matching holder. Binding the last profile row calls the listener's end-reached callback so the
 * host can page in more profiles through add. setmIsNext decides whether the footer's progress bar
 * shows at its next bind. The list passed in is stored and then changed in place by add and clear.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.network.model.followers_followings.FollowProfile;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;

public class FollowItemAdapter extends RecyclerView.Adapter{

    /**
     * Taken from FollowItemHolder's simple name rather than this class's, and also passed to
     * getDisplayThumbnail when a row is bound.
     */
    public static final String TAG = FollowItemHolder.class.getSimpleName();
    private final Context mContext;
    private final FollowItemListListener mListener;

    /**
     * Read only when the footer row is bound, so it decides the progress bar's visibility at that
     * moment.
     */
    private boolean mIsNext;
    private List<FollowProfile> mFollowUsersList;
    /**
     * The progress bar from the most recent footer bind, kept so hideProgressBar can hide it
     * without a rebind. It stays null until the footer has been bound once.
     */
    private ProgressBar mProgressBar;


    /**
     * Host callbacks: end-reached asks for the next page, and profile-requested passes a profile
     * id when a row's profile link is tapped.
     */
    public interface FollowItemListListener {
        void onFollowItemListEndReached();

        void onUserProfileRequested(String username);
    }

    public static final int VIEW_FOLLOW = 0;
    public static final int VIEW_FOOTER = 1;

    public FollowItemAdapter(Context mContext, List<FollowProfile> followUsersList, FollowItemListListener listener ){
        this.mContext = mContext;
        this.mListener = listener;
        this.mFollowUsersList = followUsersList;
        this.mIsNext = false;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // Any view type other than VIEW_FOOTER gets a follow row.
        switch (viewType) {
            case VIEW_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_progress_dialog, parent, false);
                holder = new FooterItemHolder(view);
                break;
            default:
                // FALLBACK on VIEW_FOLLOW
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_follows_user_item, parent, false);
                holder = new FollowItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FollowItemHolder) {
            FollowItemHolder followItemHolder = (FollowItemHolder) holder;
            // Check the last item of the list, and ask for a new item list if any
            if (mListener != null && position == mFollowUsersList.size() - 1) {
                mListener.onFollowItemListEndReached();
            }
            final FollowProfile followProfile = mFollowUsersList.get(position);
            followItemHolder.mFollowItemName.setText(followProfile.getDisplayName());
            String thumbnailUrl = followProfile.getDisplayThumbnail(TAG);
            MediaUtil.loadAvatar(mContext, thumbnailUrl, followItemHolder.mFollowItemAvatar);
            // A new listener is set at every bind, capturing that row's profile, so a recycled
            // holder reports the profile it currently shows.
            followItemHolder.mFollowGoToProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!= null)
                        mListener.onUserProfileRequested(followProfile.getId());
                }
            });
        } else {
            // it's a progress bar
            mProgressBar = ((FooterItemHolder) holder).mProgressBar;
            // Visibility is reset on every footer bind, so the footer follows the latest
            // setmIsNext value once rebound.
            if (mIsNext) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the profile rows are removed and notified. The footer stays because the count never
     * drops below one. On an empty list nothing is notified.
     */
    public void clear() {
        int listSize = mFollowUsersList.size();
        if (listSize > 0) {
            mFollowUsersList.clear();
            notifyItemRangeRemoved(0, listSize);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still yields one row.
        return mFollowUsersList.size() + 1;
    }


    /**
     * New profiles are appended after the existing ones. With 10 held and 5 added, the inserted
     * range starts at 10 with length 5, covering positions 10 to 14, and the footer stays last.
     * Null or empty input only logs.
     */
    public void add(List<FollowProfile> followUsersList) {
        if (followUsersList != null && !followUsersList.isEmpty()) {
            int startPosition = mFollowUsersList.size();
            mFollowUsersList.addAll(followUsersList);
            Logger.d(TAG, "add: " + followUsersList.size() + " follows users from " + startPosition);
            notifyItemRangeInserted(startPosition, followUsersList.size());
        } else {
            Logger.d(TAG, "add: no follows users to add");
        }
    }

    /**
     * Only stores the flag without notifying, so the footer changes only when it is next bound.
     */
    public void setmIsNext(boolean b) {
        this.mIsNext = b;
    }

    @Override
    public int getItemViewType(int position) {
        // With three profiles the count is 4, so position 3 is the footer and positions 0 to 2 are
        // follow rows.
        if (getItemCount() == position + 1) {
            return VIEW_FOOTER;
        }
        return VIEW_FOLLOW;
    }

    /**
     * Does nothing until a footer has been bound at least once.
     */
    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static class FollowItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.follow_item_avatar)
        ImageView mFollowItemAvatar;
        @Bind(R.id.follow_item_name)
        TextView mFollowItemName;
        @Bind(R.id.follow_item_go_to_profile)
        LinearLayout mFollowGoToProfile;


        public FollowItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FooterItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.progressBar)
        ProgressBar mProgressBar;

        public FooterItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
