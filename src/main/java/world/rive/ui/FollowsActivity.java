/*
 * Shows the followers or followings of one member, chosen by the "follow_type" and "member_id"
 * intent extras. FollowsPresenter loads the list in pages and calls onGotFollowsSuccess, which
 * appends each page to a FollowItemAdapter created lazily through reset. When the adapter reports
 * its end reached, the presenter's fetchNext asks for another page, and its result tells the
 * adapter whether more may follow. Tapping a profile opens that profile and closes this list.
 */
package world.rive.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.adapters.FollowItemAdapter;
import world.rive.network.model.followers_followings.FollowProfile;
import world.rive.presenters.FollowsPresenter;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

public class FollowsActivity extends BaseActivity
        implements FollowsPresenter.FollowsListener, FollowItemAdapter.FollowItemListListener {
    private static final String TAG = FollowsActivity.class.getSimpleName();
    @Bind(R.id.follows_recyclerview)
    RecyclerView mFollowsRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private FollowsPresenter mFollowPresenter;
    private FollowItemAdapter mAdapter;
    private String mFollowType;
    private String mMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follows);
        ButterKnife.bind(this);
        // Precondition: the intent carries follow_type, because it is dereferenced for the title
        // and compared for screen tracking below.
        mFollowType = getIntent().getStringExtra("follow_type");
        mMemberId = getIntent().getStringExtra("member_id");
        mFollowPresenter = new FollowsPresenter(this, this);
        setTitle(RvFontUtil.convertToCustomFontSpannableString(mFollowType.toUpperCase(), RiveApplication.mPatuaOneTypeFace));
        // The request is started before the layout manager is set. Its results arrive through
        // fillList, which creates the adapter if none exists yet.
        mFollowPresenter.getFollows(mMemberId, mFollowType);
        mLayoutManager = new LinearLayoutManager(getBaseContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFollowsRecyclerView.setLayoutManager(mLayoutManager);
        // Any value other than exactly "Followers" is tracked as FOLLOWING.
        if (mFollowType.equals("Followers")) {
            UIUtil.trackScreen(getBaseContext(), "FOLLOWERS");
        } else {
            UIUtil.trackScreen(getBaseContext(), "FOLLOWING");
        }
    }

    @Override
    public void onGotFollowsSuccess(List<FollowProfile> followProfileList) {
        fillList(followProfileList);
    }

    private void fillList(List<FollowProfile> responseFollowList) {
        if (mAdapter == null) {
            reset();
        }
        // An empty page hides the adapter's loading indicator, and the empty list is still passed
        // to add.
        if (responseFollowList.isEmpty()) {
            mAdapter.hideProgressBar();
        }
        mAdapter.add(responseFollowList);
    }

    @Override
    public void onGotFollowsFailure(RVError.SimpleError simpleError) {
        Logger.e(TAG, "onGotFollowsFailure: " + simpleError.toString());
    }

    @Override
    public void reset() {
        if (mAdapter == null) {
            Logger.d(TAG, "reset: adapter null");
            mAdapter = new FollowItemAdapter(getBaseContext(), new ArrayList<FollowProfile>(), this);
            mFollowsRecyclerView.setAdapter(mAdapter);
        } else {
            Logger.d(TAG, "reset: not null");
            int count = mAdapter.getItemCount();
            if (count > 0) {
                mAdapter.clear();
            }
        }
    }

    @Override
    public void notifyNextLoading() {
        String message = mFollowType;
        Toast.makeText(this, "Fetching next " + message.toLowerCase(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFollowItemListEndReached() {
        // fetchNext's boolean says whether another page is available. When it is false the
        // progress bar is also hidden, so the list stops showing a loading row.
        boolean hasNext = mFollowPresenter.fetchNext();
        mAdapter.setmIsNext(hasNext);
        if (!hasNext) {
            mAdapter.hideProgressBar();
        }
    }

    @Override
    public void onUserProfileRequested(String member_id) {
        UIUtil.goToProfile(TAG, this, member_id);
        finish();
    }
}
