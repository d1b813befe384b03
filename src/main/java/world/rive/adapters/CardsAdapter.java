/*
 * Shows a mixed list of feed posts and notifications in a RecyclerView, with one card layout per
 * item type. getItemViewType returns each item's own type code, onCreateViewHolder inflates the
 * matching layout and builds the holder with the listener it needs, and onBindViewHolder casts the
 * item and the holder by that same code and fills the card. The adapter keeps the list it was
 * given, not a copy, so clear, add, updateData and removePost change it in place and then send the
 * matching RecyclerView notifications. One post can appear in several rows, as a post card or
 * wrapped inside notification cards, so updates and removals match rows by post id across all of
 * them.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.network.model.RvInternalDataInterface;
import world.rive.network.model.internal.RVInternalPost;
import world.rive.network.model.internal.RvInternalActionNewFollower;
import world.rive.network.model.internal.RvInternalNotificationAction;
import world.rive.network.model.internal.RvInternalNotificationPost;
import world.rive.ui.widgets.cards.NotificationActionCardView;
import world.rive.ui.widgets.cards.NotificationFollowCardView;
import world.rive.ui.widgets.cards.NotificationPostCardView;
import world.rive.ui.widgets.cards.RVCardView;
import world.rive.utils.Logger;
import world.rive.utils.UIConstants;

/**
 * This adapter handles cardviews, like {@link CardViewHolder}, {@link NotificationPostViewHolder} And {@link NotificationActionViewHolder}.
 */
public class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CardsAdapter.class.getSimpleName();

    /**
     * Returned when no item matches, as getDataPosition does.
     */
    public static final int INVALID_POSITION = -1;

    private final Context mContext;
    private final CardsListListener mListener;
    /**
     * Row data in display order; each element's getType() chooses both its view type and how it is
     * cast when bound.
     */
    private List<RvInternalDataInterface> mRVInternalDataList;
    /**
     * Set on post, notification post and notification action cards when their holders are created;
     * follow cards get mFollowCardListener instead.
     */
    private RVCardView.RvCardListener mRVCardListener;
    /**
     * Whether post cards show their position; applied to each post card every time it is bound.
     */
    private boolean mIsPositionVisible;
    private final NotificationFollowCardView.FollowCardListener mFollowCardListener;

    /**
     * Fixed at construction and compared only with RIVE_DISPLAY_MODE_LIGHT; any other value gives
     * post rows the full layout.
     */
    private final int mDisplayMode;


    /**
     * The list is stored by reference, so changes the caller makes to it without notifying the
     * adapter leave the RecyclerView out of step with the data.
     */
    public CardsAdapter(Context context, List<RvInternalDataInterface> rvInternalDataList,
                        int displayMode,
                        CardsListListener listener,
                        RVCardView.RvCardListener rvCardListener,
                        NotificationFollowCardView.FollowCardListener followCardListener) {
        this.mContext = context;
        this.mRVInternalDataList = rvInternalDataList;
        this.mListener = listener;
        this.mRVCardListener = rvCardListener;
        this.mFollowCardListener = followCardListener;
        this.mDisplayMode = displayMode;
    }

    /**
     * viewType is the value getItemViewType returned, that is the item's getType(); each listener
     * is attached once here, so recycled holders keep it across binds. A type outside the four
     * cases reaches default and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder holder;
        View view;

        // view types: 1 post, 2 follow, 3 notification post, 4 notification action
        switch (viewType) {
            case UIConstants.DATA_TYPE_INTERNAL_POST: {
                // Only post rows depend on the display mode; the other three types have a single
                // layout each.
                if (mDisplayMode == UIConstants.RIVE_DISPLAY_MODE_LIGHT) {
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.layout_card_row_light, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.layout_card_row_full, parent, false);
                }
                holder = new CardViewHolder(view, mRVCardListener);
                break;
            }

            case UIConstants.DATA_TYPE_NEW_FOLLOWER: {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_card_row_follow, parent, false);
                holder = new FollowViewHolder(view, mFollowCardListener);
                break;
            }

            case UIConstants.DATA_TYPE_NOTIFICATION_POST: {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_card_row_notification_post, parent, false);
                holder = new NotificationPostViewHolder(view, mRVCardListener);
                break;
            }

            case UIConstants.DATA_TYPE_NOTIFICATION_ACTION: {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_card_row_notification_action, parent, false);
                holder = new NotificationActionViewHolder(view, mRVCardListener);
                break;
            }

            default: {
                holder = null;
                break;
            }
        }

        return holder;
    }

    /**
     * The switch uses the same type code that chose the holder in onCreateViewHolder, so the
     * holder casts below hold only while the list matches what the RecyclerView was last told.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final RvInternalDataInterface rvInternalDataInterface = mRVInternalDataList
                .get(position);
        switch (rvInternalDataInterface.getType()) {

            case UIConstants.DATA_TYPE_INTERNAL_POST: {
                final RVInternalPost currentInternalPost = ((RVInternalPost) rvInternalDataInterface);
                RVCardView rvCardView = ((CardViewHolder) holder).mRVCardView;

                // The position flag is applied on every bind, since a recycled card may have been
                // bound while the flag had another value.
                rvCardView.showPosition(mIsPositionVisible);
                rvCardView.fill(currentInternalPost);
                break;
            }

            case UIConstants.DATA_TYPE_NEW_FOLLOWER: {
                final RvInternalActionNewFollower rvInternalActionNewFollower = ((RvInternalActionNewFollower) rvInternalDataInterface);
                NotificationFollowCardView followCard = ((FollowViewHolder) holder).mFollowCard;
                // The separator is hidden only on the first row: a follow card at position 0 gets
                // showSeparator(false), the same card bound at position 1 gets true.
                followCard.showSeparator(position > 0);
                followCard.fill(rvInternalActionNewFollower);
                break;
            }

            case UIConstants.DATA_TYPE_NOTIFICATION_POST: {
                final RvInternalNotificationPost rvInternalNotificationPost = ((RvInternalNotificationPost) rvInternalDataInterface);
                NotificationPostCardView notificationPostCardView = ((NotificationPostViewHolder) holder).mNotificationPostCardView;
                notificationPostCardView.showSeparator(position > 0);
                notificationPostCardView.fill(rvInternalNotificationPost);
                break;
            }

            case UIConstants.DATA_TYPE_NOTIFICATION_ACTION: {
                NotificationActionCardView actionCardView = ((NotificationActionViewHolder) holder).mActionCardView;
                actionCardView.showSeparator(position > 0);
                // Type 4 items are cast here to RvInternalNotificationAction, while updateData and
                // getPostPositions cast them to RvInternalNotificationPost, so these items must be
                // instances of both.
                actionCardView.fill((RvInternalNotificationAction) rvInternalDataInterface);
                break;
            }

            default: {
                // An unknown type leaves the holder unfilled and only logs an error.
                Log.e(TAG, "onBindViewHolder: Unexpected bind");
                break;
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        return mRVInternalDataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mRVInternalDataList.size();
    }

    /**
     * Returns the live backing list; changes made through it bypass the notify calls made by
     * clear, add, updateData and removePost.
     */
    public List<RvInternalDataInterface> getList() {
        return mRVInternalDataList;
    }

    /**
     * The size is read before clearing because notifyItemRangeRemoved needs the count of rows that
     * existed, e.g. 5 items give notifyItemRangeRemoved(0, 5); an empty list sends nothing.
     */
    public void clear() {
        int startCount = mRVInternalDataList.size();
        if (startCount > 0) {
            mRVInternalDataList.clear();
            notifyItemRangeRemoved(0, startCount);
        }
    }

    /**
     * Appends at the end and reports the new range starting at the old size, e.g. 3 existing items
     * plus 2 new give notifyItemRangeInserted(3, 2); a null or empty list changes nothing and only
     * logs.
     */
    public void add(List<RvInternalDataInterface> list) {

        if (list != null && !list.isEmpty()) {
            int currentDataSize = mRVInternalDataList.size();
            mRVInternalDataList.addAll(list);

            Logger.d(TAG, "add: " + list.size() + " data to " + currentDataSize + " current data");
            notifyItemRangeInserted(currentDataSize, list.size());

        } else {
            Logger.d(TAG, "add: no data to add");
        }

    }

    /**
     * Replaces the post in every row that shows dataId and notifies each of those rows; because it
     * changes the list and notifies, it is marked to run on the UI thread.
     */
    @UiThread
    public void updateData(String dataId, RVInternalPost rvInternalPost) {
        Logger.v(TAG, "updateData() called with: dataId = [" + dataId + "]");
        // Every row showing the post is updated: a post card, or notification cards about it.
        List<Integer> postPositions = getPostPositions(dataId);

        // An unknown id only logs a warning; the loop below then has nothing to do.
        if (postPositions.isEmpty()) {
            Log.w(TAG, "updateData: post not found " + dataId);
        }
        for (int postPosition : postPositions) {
            Logger.d(TAG, "updateData: notifyItemChanged(" + postPosition + ")");

            RvInternalDataInterface data = mRVInternalDataList.get(postPosition);
            switch (data.getType()) {
                case UIConstants.DATA_TYPE_INTERNAL_POST: {
                    // The same rvInternalPost instance goes into every matching post row, so those
                    // rows then share one object.
                    mRVInternalDataList.set(postPosition, rvInternalPost);
                    notifyItemChanged(postPosition);
                    break;
                }

                // A type 3 or 4 item keeps its wrapper, and only its inner post is swapped.
                case UIConstants.DATA_TYPE_NOTIFICATION_POST:
                // The notification item is kept and only its inner post is swapped, so the
                // notification's own data stays as it was.
                case UIConstants.DATA_TYPE_NOTIFICATION_ACTION: {
                    ((RvInternalNotificationPost) data).setRvInternalPost(rvInternalPost);
                    mRVInternalDataList.set(postPosition, data);
                    notifyItemChanged(postPosition);
                    break;
                }

                default: {
                    Logger.e(TAG, "updateData: Unexpected data type " + data.getType());
                    break;
                }
            }


        }
    }

    private int getDataPosition(String dataId) {
        Logger.v(TAG, "getDataPosition() called with: dataId = [" + dataId + "]");
        int position = INVALID_POSITION;
        for (int i = 0; i < mRVInternalDataList.size(); i++) {
            RvInternalDataInterface rvInternalDataInterface = mRVInternalDataList.get(i);
            if (rvInternalDataInterface.getId() != null && rvInternalDataInterface.getId().equals(dataId)) {
                position = i;
                break;
            }
        }

        if (position == INVALID_POSITION) {
            Logger.d(TAG, "getDataPosition: NOT found dataId " + dataId);
        }

        return position;
    }


    /**
     * Scans the whole list and collects, in ascending order, every index whose post id equals
     * postId: post items match on their own getId(), notification post and action items on the id
     * of the post they wrap. For [post A, follow, notification about A] and postId A the result is
     * [0, 2]. Ascending order is what removePost relies on, and a null postId matches nothing
     * because equals is called on the stored id.
     */
    private List<Integer> getPostPositions(String postId) {
        Logger.v(TAG, "getPostPositions() called with: postId = [" + postId + "]");
        List<Integer> positions = new ArrayList<>();

        for (int i = 0; i < mRVInternalDataList.size(); i++) {
            RvInternalDataInterface rvInternalDataInterface = mRVInternalDataList.get(i);

            switch (rvInternalDataInterface.getType()) {
                case UIConstants.DATA_TYPE_INTERNAL_POST: {
                    if (rvInternalDataInterface.getId() != null && rvInternalDataInterface.getId().equals(postId)) {
                        positions.add(i);
                    }
                    break;
                }

                case UIConstants.DATA_TYPE_NOTIFICATION_POST:
                case UIConstants.DATA_TYPE_NOTIFICATION_ACTION: {
                    RvInternalNotificationPost rvInternalNotificationPost = (RvInternalNotificationPost) rvInternalDataInterface;
                    // The wrapped post and its inner post must be non-null here; only the final id
                    // is null-checked.
                    String nPostId = rvInternalNotificationPost.getRvInternalPost().getPost().getId();
                    if (nPostId != null && nPostId.equals(postId)) {
                        positions.add(i);
                    }
                    break;
                }

                default: {
                    // Follow items land here and are never matched by post id.
                    Logger.d(TAG, "getPostPositions: type not found");
                    break;
                }
            }
        }

        Logger.d(TAG, "getPostPositions: found positions " + positions.toString());

        return positions;
    }

    /**
     * Removes every row showing postId and returns true if at least one was removed, false if none
     * matched.
     */
    public boolean removePost(String postId) {
        Logger.v(TAG, "removePost() called with: postId = [" + postId + "]");
        List<Integer> positions = getPostPositions(postId);

        boolean success = false;
        if (positions != null && !positions.isEmpty()) {
            // remove from the end so earlier indexes stay valid
            for (int i = positions.size() - 1; i >= 0; i--) {
                int position = positions.get(i);
                // position is an int, so List.remove(int) removes by index, not by value; with
                // positions [0, 2], index 2 goes first, then index 0.
                mRVInternalDataList.remove(position);
                notifyItemRemoved(position);
            }
            success = true;
        }

        return success;
    }

    /**
     * Only stores the flag without notifying, so cards already on screen change only when they are
     * bound again.
     */
    public void setPositionVisible(boolean isPositionVisible) {
        mIsPositionVisible = isPositionVisible;
    }


    //-----------------------------------------------------------------
    // ViewHolder
    //-----------------------------------------------------------------

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rv_card)
        RVCardView mRVCardView;

        public CardViewHolder(View itemView, RVCardView.RvCardListener rvCardListener) {
            super(itemView);
            // bind must run before setListener, since it is what fills mRVCardView.
            ButterKnife.bind(this, itemView);
            mRVCardView.setListener(rvCardListener);
        }
    }


    /**
     * Holds a follow card; its listener is the follow card listener, not the card listener used by
     * the other holders.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.follow_card)
        NotificationFollowCardView mFollowCard;

        public FollowViewHolder(View itemView, NotificationFollowCardView.FollowCardListener followCardListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mFollowCard.setListener(followCardListener);
        }
    }


    public static class NotificationPostViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same rv_card id as CardViewHolder, but resolved inside the notification post layout,
         * so it refers to a NotificationPostCardView.
         */
        @Bind(R.id.rv_card)
        NotificationPostCardView mNotificationPostCardView;

        public NotificationPostViewHolder(View itemView, RVCardView.RvCardListener rvCardListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mNotificationPostCardView.setListener(rvCardListener);
        }
    }


    public static class NotificationActionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Also bound from rv_card, here inside the notification action layout, giving a
         * NotificationActionCardView.
         */
        @Bind(R.id.rv_card)
        NotificationActionCardView mActionCardView;

        public NotificationActionViewHolder(View itemView, RVCardView.RvCardListener rvCardListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mActionCardView.setListener(rvCardListener);
        }
    }


    public interface CardsListListener {
    }
}
