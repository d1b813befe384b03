/*
 * Hosts a single SuggestionsFragment in R.id.container and passes it the boolean intent extra
 * "extra_show_cities". It records two screen-tracking events each time it resumes. Activity
 * results go to that fragment before the base class handles them.
 */
package world.rive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import world.rive.R;
import world.rive.ui.fragments.SuggestionsFragment;
import world.rive.utils.UIUtil;

public class SuggestionsActivity extends BaseActivity {

    private static final String TAG = SuggestionsActivity.class.getSimpleName();

    private Fragment mSuggestionsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A fragment with this tag can already be attached, for example one the FragmentManager
        // restored after the activity was recreated. It is removed in the same transaction, so
        // only the new instance stays in the container.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }

        boolean isOnboarding = getIntent().getBooleanExtra("extra_show_cities", false);
        mSuggestionsFragment = SuggestionsFragment.newInstance(isOnboarding);

        ft.add(R.id.container, mSuggestionsFragment, TAG);
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        UIUtil.trackScreen(getBaseContext(), "ONBD_ADDRESS_OR_SUGG");
        UIUtil.trackScreen(getBaseContext(), "ONBD_PICK_CITY");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the result before the base class does. The null check covers a
        // call that arrives before onCreate has created the fragment.
        if (mSuggestionsFragment != null) {
            mSuggestionsFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
