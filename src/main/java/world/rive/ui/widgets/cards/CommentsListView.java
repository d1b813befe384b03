package world.rive.ui.widgets.cards;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.adapters.CommentAdapter;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.utils.LinearLayoutManager;
import world.rive.utils.Logger;

/**
 * Custom view that shows comments in the actionwithMedia card.
 * This working in parallel with {@link CommentAdapter}
 */
public class CommentsListView extends LinearLayout implements AvatarNameView.AvatarNameViewInterface {

    /**
     * Number of comments shown before the more button is pressed; anything past this in a first
     * batch is held back in mPendingCommentList.
     */
    private static final String TAG = CommentsListView.class.getSimpleName();
    private static final int DEFAULT_COMMENT_COUNT = 2;
    /**
     * A recyclerview for the comments list.
     */
    @Bind(R.id.comments_list)
    RecyclerView mCommentsRv;
    /**
     * The button for showing more comments.
     */
    @Bind(R.id.comments_morecomm_button)
    Button mMoreCommButton;
    /**
     * A listener for showing more comments and profiles.
     */
    private CommentsListListenerInterface mListener;
    /**
     * A total count for the comments, compared to the adapter size when checking for the button.
     */
    private int mTotalCount = 0;
    /**
     * Not used now.
     */
    private Resources mResources;
    /**
     * Holds only the comments on screen. Its item count is compared with mTotalCount to decide
     * whether the more button shows.
     */
    private CommentAdapter mCommentAdapter;
    /**
     * Comments already received but not yet shown. While this is non-empty, new batches queue here
     * instead of reaching the adapter.
     */
    private List<RvInternalAction> mPendingCommentList;


    /**
     * Constructor
     *
     * @param context
     */
    public CommentsListView(Context context) {
        this(context, null);
    }

    /**
     * Constructor within editor
     *
     * @param context
     * @param attrs
     */
    public CommentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated layout to this view, so the bound views are children of this
        // LinearLayout.
        View layout = inflater.inflate(R.layout.layout_card_comments_list_view, this, true);

        // Binding must come before the adapter and button setup below, since it assigns
        // mCommentsRv and mMoreCommButton.
        ButterKnife.bind(this, layout);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPendingCommentList = new ArrayList<>();

        // The adapter starts empty. This view is passed as its callback so profile clicks come
        // back through onProfileRequested.
        mCommentAdapter = new CommentAdapter(new ArrayList<RvInternalAction>(), CommentsListView.this);
        mCommentsRv.setAdapter(mCommentAdapter);

        mCommentsRv.setLayoutManager(mLayoutManager);

        mResources = context.getResources();
        //avoid button in all-CAP mode.
        mMoreCommButton.setTransformationMethod(null);


        // With mTotalCount still 0 this hides both the empty list and the button.
        updateVisibility();
    }

    /**
     * Forwards a profile click from an adapter row. It is dropped when no listener is set.
     */
    @Override
    public void onProfileRequested(String memberId) {
        if(mListener != null){
            mListener.onProfileRequested(memberId);
        }
    }

    /**
     *Add comment list from code to the recyclerview and also pass the total count to check if need
     * to show the button or not.
     *
     * @param comments the comment to be added to the adapter
     * @param totalCount the total number of the comment in the server side
     */
    public void addComments(List<RvInternalAction> comments, int totalCount) {
        // mTotalCount is overwritten, not added to, so callers pass the server total each time.
        mTotalCount = totalCount;
        // Example: the first batch has 5 comments and totalCount is 10. The adapter gets 2,
        // pending gets 3, and the button shows because 2 < 10. Any batch that arrives while
        // pending is empty again is cut to 2 the same way.
        if (mPendingCommentList.size() == 0) {
            if (comments.size() <= DEFAULT_COMMENT_COUNT) {
                mCommentAdapter.add(comments);
            } else {
                mCommentAdapter.add(comments.subList(0, DEFAULT_COMMENT_COUNT));
                mPendingCommentList.addAll(comments.subList(DEFAULT_COMMENT_COUNT, comments.size()));
            }

        } else {

            //still have pending comments
            mPendingCommentList.addAll(comments);

        }

        // The argument only feeds the log line; visibility is decided from mTotalCount.
        updateVisibility(totalCount);
    }

    /**
     * Set the listener for this class.
     *
     * @param listener the listener to be set to
     */
    public void setListener(CommentsListListenerInterface listener) {
        mListener = listener;

    }

    private void updateVisibility() {
        updateVisibility(0);
    }

    /**
     * The list shows whenever the adapter has items. The button shows only while fewer than
     * mTotalCount comments are on screen.
     */
    private void updateVisibility(int totalCount) {
        int currentCount = mCommentAdapter.getItemCount();
        setListVisible(currentCount > 0);
        setMoreButtonVisible(currentCount < mTotalCount);
        Logger.v(TAG, "updateVisibility() called with: " + "totalCount = [" + totalCount + "]" + " vs currentCount= [" + mCommentAdapter.getItemCount() + "]");

    }

    /**
     * Set the list visible of the comment
     * @param visibility True to be visible
     */
    public void setListVisible(boolean visibility) {
        Logger.v(TAG, "setListVisible() called with: " + "visibility = [" + visibility + "]");

        if (visibility) {
            mCommentsRv.setVisibility(View.VISIBLE);
        } else {
            mCommentsRv.setVisibility(View.GONE);
        }
    }

    /**
     * Set the button visible of the comment list.
     * @param visibility true to be visible
     */
    private void setMoreButtonVisible(boolean visibility) {
        Logger.v(TAG, "setMoreButtonVisible() called with: " + "visibility = [" + visibility + "]");
        if (visibility) {
            mMoreCommButton.setVisibility(View.VISIBLE);
        } else {
            mMoreCommButton.setVisibility(View.GONE);
        }

    }

    /**
     * Callback for when the more button is clicked
     *
     * @param v button
     */
    @OnClick(R.id.comments_morecomm_button)
    public void onMoreCommentsButtonClick(View v) {

        // Moves every held-back comment to the adapter at once. Continuing the example, the
        // adapter goes from 2 to 5 items.
        if (mPendingCommentList.size() > 0) {
            mCommentAdapter.add(mPendingCommentList);
            mPendingCommentList.clear();
        }

        // If the server still has more (5 < 10 in the example), the listener is asked to fetch the
        // next batch, which addComments then receives.
        if (mCommentAdapter.getItemCount() < mTotalCount && mListener != null) {
            mListener.onMoreCommentsRequired();

        }

        // Hidden after every click; a later addComments call can show it again.
        mMoreCommButton.setVisibility(View.GONE);

    }


    /**
     * Clears the shown and pending comments and zeroes the total, so the next addComments starts
     * with the first-batch split. Visibility is not refreshed here.
     */
    public void reset() {

        mCommentAdapter.removeAll();
        mPendingCommentList.clear();
        mTotalCount = 0;

    }


    public interface CommentsListListenerInterface {
        /**
         * IMplement this for getting more comment from activity or fragment
         */
        void onMoreCommentsRequired();

        /**
         * Show the profile of this user from a specific username within the comment.
         * @param memberId
         */
        void onProfileRequested(String memberId);


    }
}
