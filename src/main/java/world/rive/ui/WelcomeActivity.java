package world.rive.ui;

import android.os.Bundle;

import world.rive.R;
import world.rive.ui.fragments.WelcomeFragment;

/**
 * First screen of the onboarding, opened by UIUtil.startOnboarding: hosts the WelcomeFragment.
 */
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WelcomeFragment.newInstance(), TAG)
                    .commit();
        }
    }
}
