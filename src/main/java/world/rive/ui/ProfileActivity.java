/*
 * Shows the profile of the member named by the "member_id" extra in a ProfileFragment using the
 * relative follow mode. The fragment is tagged with TAG so a later create can find it.
 * launchSearch forwards a keyword to that fragment.
 */
package world.rive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.ui.fragments.ProfileFragment;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIConstants;

public class ProfileActivity extends BaseActivity {

    public static final String TAG = ProfileActivity.class.getSimpleName();
    private Fragment mProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String memberId;
        Intent intent = getIntent();
        memberId = intent.getStringExtra("member_id");

        // Returns right after finish, so without an id no layout is set and mProfileFragment stays
        // null.
        if (memberId == null) {
            Logger.e(TAG, "onCreate: no member id , aborting");
            finish();
            return;
        }

        // The profile content is provided by ProfileFragment
        setContentView(R.layout.activity_follow_profile);
        ButterKnife.bind(this);

        this.setTitle(RvFontUtil
                .convertToCustomFontSpannableString(getString(R.string.app_name),
                        RiveApplication.mPatuaOneTypeFace));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A fragment already registered under TAG, such as one the framework restored after the
        // activity was recreated, is removed first. This keeps one profile fragment in the
        // container.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        mProfileFragment = ProfileFragment.newInstance(memberId, UIConstants.FOLLOW_MODE_RELATIVE);
        ft.add(R.id.content, mProfileFragment, TAG);
        ft.commit();

    }

    /**
     * Passes true along with the keyword to the fragment. When the fragment is absent, for example
     * after onCreate aborted, it only logs.
     */
    public void launchSearch(String keyword) {
        if (mProfileFragment != null && mProfileFragment instanceof ProfileFragment) {
            ((ProfileFragment) mProfileFragment).launchSearch(keyword, true);
        } else {
            Logger.e(TAG, "launchSearch: failed");
        }
    }
}
