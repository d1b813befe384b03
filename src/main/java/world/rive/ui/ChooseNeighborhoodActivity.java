/*
 * Hosts a SuggestionsFragment, configured from the launching intent's city name and a show-cities
 * flag that defaults to true when absent.
 */
package world.rive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import world.rive.R;
import world.rive.ui.fragments.SuggestionsFragment;

public class ChooseNeighborhoodActivity extends BaseActivity {
    private static final String TAG = ChooseNeighborhoodActivity.class.getSimpleName();

    private Fragment mSuggestionsFragment;
    private String mBoCityName;
    private boolean mShowCities;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_neighborhood);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Any fragment already under this tag, such as one restored after the activity is
        // recreated, is removed in the same transaction that adds the new one. This leaves a
        // single suggestions fragment in the container.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        Intent intent = getIntent();
        mBoCityName = intent.getStringExtra("bo_city_name");
        // If the launching intent has no "extra_show_cities" extra, the flag reads as true.
        mShowCities = intent.getBooleanExtra("extra_show_cities", true);

        mSuggestionsFragment = SuggestionsFragment.newInstance(mShowCities, mBoCityName);
        ft.add(R.id.container, mSuggestionsFragment, TAG);

        ft.commit();


    }

}
