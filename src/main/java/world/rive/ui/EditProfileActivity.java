/*
 * Hosts a single EditProfileFragment in R.id.container under a fixed tag. In one transaction it
 * removes any fragment already registered under that tag, for example one restored after
 * recreation, and then adds a fresh instance, so only one copy stays attached. The activity title
 * is the app name rendered in the Patua One typeface.
 */
package world.rive.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.ui.fragments.EditProfileFragment;
import world.rive.utils.RvFontUtil;

public class EditProfileActivity extends BaseActivity {
    private static final String TAG = EditProfileFragment.class.getSimpleName();
    private EditProfileFragment mEditProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        setTitle(RvFontUtil.convertToCustomFontSpannableString(getString(R.string.app_name), RiveApplication.mPatuaOneTypeFace));
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }
        mEditProfileFragment = EditProfileFragment.newInstance();
        ft.add(R.id.container, mEditProfileFragment, TAG);
        ft.commit();
    }
}
