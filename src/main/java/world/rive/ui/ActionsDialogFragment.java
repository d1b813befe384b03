/*
 * Shows a dialog listing the actions on one post. The post id travels in the fragment's arguments
 * from newInstance to onCreate. onCreateDialog inflates the layout, binds the views and asks the
 * presenter to load the list. The presenter reports back through onActionsListSuccess or
 * onActionsListFailure, which hide the spinner and then either fill the adapter or show an error
 * dialog. The adapter, created lazily by reset, calls back into onFollowItemListEndReached to page
 * further and into onActionItemClick to open a member's profile.
 */
package world.rive.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.adapters.ActionsAdapter;
import world.rive.network.model.internal.RvInternalAction;
import world.rive.presenters.ActionsListPresenter;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

/**
 * Acts as both the presenter's listener and the adapter's callback, so loaded data and user events
 * both come back to this one instance.
 */
public class ActionsDialogFragment extends DialogFragment implements
        ActionsListPresenter.ActionsListPresenterListener,
        ActionsAdapter.ActionsAdapterInterface {
    public static final String  TAG               = ActionsDialogFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the post id and onCreate reads it back, so both must use
     * this same constant.
     */
    private static final String POST_ID_ARGUMENT  = "post_id";
    @Bind(R.id.actions_list)
    RecyclerView                mActionListView;
    @Bind(R.id.progress)
    ProgressBar                 mProgress;
    private ActionsAdapter mActionsAdapter;
    private ActionsListPresenter mActionsListPresenter;
    private String mPostId;


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty id is only logged here, and the same value is still passed to the
        // presenter in onCreateDialog.
        mPostId = getArguments().getString(POST_ID_ARGUMENT);
        if (mPostId == null || mPostId.isEmpty()) {
            Logger.e(TAG, "onCreate: unable to get post id");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder     builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater          inflater = getActivity().getLayoutInflater();
        View                    view     = inflater
                .inflate(R.layout.fragment_actions, null, false);

        // Binding comes before the request so that mProgress and mActionListView are already set
        // when the presenter's callbacks use them.
        ButterKnife.bind(this, view);
        mActionsListPresenter = new ActionsListPresenter(getActivity(), this);
        mActionsListPresenter.getListOfActions(mPostId);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mActionListView.setLayoutManager(linearLayoutManager);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout

        builder.setTitle(R.string.title_dialog_like_details)
                .setView(view)
                .setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onActionsListSuccess(final List<RvInternalAction> internalActions) {
        mProgress.setVisibility(View.GONE);
        Logger.d(TAG, "onActionsListSuccess: " + internalActions.toString());
        fillList(internalActions);
    }

    private void fillList(final List<RvInternalAction> actionsList) {
        // The first result creates the adapter through reset, and later pages reuse that adapter
        // and append to it.
        if (mActionsAdapter == null) {
            reset();
        }

        // An empty page means there is nothing more to load, so the adapter's progress indicator
        // is hidden before the empty add.
        if (actionsList.isEmpty()) {
            mActionsAdapter.hideProgressBar();
        }
        mActionsAdapter.add(actionsList);
    }

    @Override
    public void onActionsListFailure(final RVError.SimpleError error) {
        mProgress.setVisibility(View.GONE);
        Logger.d(TAG, "onActionsListFailure: " + error.toString());
        // The dialog may have been closed before the failure arrived: nothing is left to tell.
        if (getActivity() == null) {
            Logger.w(TAG, "onActionsListFailure: activity is null");
            return;
        }
        showErrorMessage(getString(R.string.error_title), getString(R.string.error_connection_try_again));
    }

    @Override
    public void reset() {
        // On first use this builds the adapter over an empty list and attaches it to the
        // RecyclerView. On later calls it keeps the same adapter and only clears its items.
        if (mActionsAdapter == null) {
            Logger.d(TAG, "reset: adapter null");
            mActionsAdapter = new ActionsAdapter(getActivity(), new ArrayList<Object>(), this);
            mActionListView.setAdapter(mActionsAdapter);
        } else {
            Logger.d(TAG, "reset: not null");
            int itemCount = mActionsAdapter.getItemCount();
            // Clearing is skipped when the adapter already holds zero items.
            if (itemCount > 0) {
                mActionsAdapter.clear();
            }
        }
    }

    @Override
    public void notifyNextLoading() {
        // Only logs; paging itself is driven by onFollowItemListEndReached.
        Logger.d(TAG, "notifyNextLoading: fetching next persons");
    }

    public void showErrorMessage(@NonNull final String titleText, @NonNull final String messageText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the alert is not cancelable, the user can only leave it through the OK button.
        builder.setMessage(messageText).setCancelable(false).setTitle(titleText).setPositiveButton(
                R.string.button_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // OK dismisses the fragment's own dialog via getDialog(), so an error
                        // closes the action list as well as the alert.
                        getDialog().dismiss();
                    }
                });
        AlertDialog             alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onFollowItemListEndReached() {
        // The presenter's answer tells whether more items follow. The adapter stores that flag,
        // and when it is false the adapter's progress indicator is hidden because the list has
        // ended.
        boolean fetchNext = mActionsListPresenter.fetchNext();
        mActionsAdapter.setmIsNext(fetchNext);
        if (!fetchNext) {
            mActionsAdapter.hideProgressBar();
        }
    }

    @Override
    public void onActionItemClick(final String memberId) {
        // The activity can be gone if the dialog was already closed, and in that case the click is
        // only logged.
        if(getActivity()!=null) {
            UIUtil.goToProfile(TAG, getActivity(), memberId);
        } else {
            Logger.w(TAG, "onActionItemClick: activity is null");
        }
    }

    public static ActionsDialogFragment newInstance(final String postId) {
        // As in onCreate, a missing id is only logged, and the fragment is still built with it.
        if (postId == null || postId.isEmpty()) {
            Logger.w(TAG, "newInstance: postId is null or empty");
        }
        ActionsDialogFragment actionsDialogFragment = new ActionsDialogFragment();
        Bundle                arguments = new Bundle();

        arguments.putString(POST_ID_ARGUMENT, postId);
        actionsDialogFragment.setArguments(arguments);
        return actionsDialogFragment;
    }
}
