/*
 * Shows comments in a RecyclerView, kept in order of creation time by a SortedList. The SortedList
 * callback is tied to this adapter, so each add made through it sends its own insert or change
 * notification, while removeAll clears the list and then calls notifyDataSetChanged. Each row
 * shows the commenter's avatar, name, member id and comment text, with the avatar sized from the
 * dimensions bound into the holder.
 */
package world.rive.adapters;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.network.utils.NetworkUtil;
import world.rive.ui.widgets.cards.AvatarNameCommentView;
import world.rive.ui.widgets.cards.AvatarNameView;
import world.rive.utils.Logger;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private static final String TAG = CommentAdapter.class.getSimpleName();

    private final SortedList<RvInternalAction> mComments;
    private AvatarNameView.AvatarNameViewInterface mListener;

    public CommentAdapter(List<RvInternalAction> mComments, AvatarNameView.AvatarNameViewInterface
            listener) {
        // Sorts by getAction().getCreated(), oldest first: timestamps 100 and 200 compare as -1,
        // so the 100 comment comes first. Comparing the longs instead of subtracting them keeps
        // the sign correct even for values far apart.
        this.mComments = new SortedList<>(RvInternalAction.class, new SortedListAdapterCallback<RvInternalAction>(this) {
            @Override
            public int compare(RvInternalAction o1, RvInternalAction o2) {
                long o1Timestamp = o1.getAction().getCreated();
                long o2Timestamp = o2.getAction().getCreated();

                if (o1Timestamp == o2Timestamp) {
                    return 0;
                } else if (o1Timestamp < o2Timestamp) {
                    return -1;
                } else {
                    return 1;
                }

            }

            @Override
            public boolean areContentsTheSame(RvInternalAction oldItem, RvInternalAction newItem) {
                // Relies on RvInternalAction.equals to decide whether a matched row needs
                // redrawing.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(RvInternalAction item1, RvInternalAction item2) {
                // Two entries are the same comment when their action ids are equal; the action and
                // its id must be non-null.
                return item1.getAction().getId().equals(item2.getAction().getId());
            }
        });
        this.mListener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_commentcardview, parent, false);
        return new CommentViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // position indexes the sorted order, not the order in which comments were added.
        RvInternalAction currComment = mComments.get(position);

        String thumbnail = currComment.getProfile().getThumbnail();
        // The stored thumbnail is passed through NetworkUtil.parseMediaUrl before it is used as
        // the avatar URL.
        String url = NetworkUtil.parseMediaUrl(TAG, thumbnail);

        holder.mAvatarView.setAvatar(currComment.getProfile()
                .getName(), url);
        // The sizes come from the holder's bound dimension resources, so every row uses the same
        // avatar size.
        holder.mAvatarView.setAvatarDimensions(holder.width, holder.height);
        holder.mAvatarView.setmMemberId(currComment.getProfile()
                .getId());
        holder.mAvatarView.setText(currComment.getAction()
                .getText());
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.comment_avatar)
        AvatarNameCommentView mAvatarView;

        @BindDimen(R.dimen.comment_avatar_height)
        int height;

        @BindDimen(R.dimen.comment_avatar_width)
        int width;

        public CommentViewHolder(View itemView, AvatarNameView.AvatarNameViewInterface listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAvatarView.setmListener(listener);
        }
    }

    /**
     * Each comment is inserted at its place by creation time, and the SortedList notifies the
     * adapter itself, so no notify call is needed here; a null or empty list is ignored.
     */
    public void add(List<RvInternalAction> comments) {
        Logger.d(TAG, "add: comments " + comments);
        if (comments != null && comments.size() > 0) {
            for (RvInternalAction comment : comments) {
                mComments.add(comment);
            }
        }
    }

    /**
     * Empties the sorted list and asks the RecyclerView to redraw everything.
     */
    public void removeAll() {
        mComments.clear();
        notifyDataSetChanged();
    }

}
