/*
 * Supplies the two pages of a fragment pager: page 0 is the favorites list, page 1 the
 * suggestions, both created with the listener held in mView. Each fragment is created on first
 * request and cached by position in registeredFragments, so later calls to getItem or
 * getRegisteredFragment for that position return the same instance.
 */
package world.rive.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import world.rive.ui.fragments.FavoritesListFragment;
import world.rive.ui.fragments.SuggestionsWrapperFragment;
import world.rive.ui.widgets.FavoritesFragmentListener;
import world.rive.utils.Logger;

public class FavoritesAdapter extends FragmentPagerAdapter {

    private static final String TAG = FavoritesAdapter.class.getSimpleName();

    private final  Context mContext;
    /**
     * Cache of created fragments keyed by page position; filled only by newInstance.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    /**
     * Held weakly, so if the listener has been collected, mView.get() returns null and the new
     * fragment receives null.
     */
    private final WeakReference<FavoritesFragmentListener> mView;

    public FavoritesAdapter(Context context, FragmentManager fm,
                            FavoritesFragmentListener listener) {
        super(fm);
        Logger.v(TAG, "FavoritesAdapter() called with: " + "context = [" + context + "], fm = [" + fm + "], listener = [" + listener + "]");
        this.mContext = context;
        this.mView = new WeakReference<>(listener);
    }

    @Override
    public Fragment getItem(int position) {
        return getRegisteredFragment(position);
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in newInstance, which covers positions 0 and 1.
        return 2;       // favorites list and suggestions
    }

    public Fragment getRegisteredFragment(int position) {
        Logger.v(TAG, "getRegisteredFragment() called with: " + "position = [" + position + "]");
        Fragment fragment = registeredFragments.get(position);
        if (fragment == null) {
            fragment = newInstance(position);
        }
        return fragment;
    }

    private Fragment newInstance(int position) {
        Logger.d(TAG, "newInstance() called with: position = [" + position  + "]");
        Fragment fragment = null;
        // Any other position leaves fragment null, and that null is both cached and returned.
        switch (position) {
            case 0: {
                fragment = FavoritesListFragment.newInstance(mView.get());
                break;
            }
            case 1: {
                fragment = SuggestionsWrapperFragment.newInstance(mView.get());
                break;
            }
        }
        registeredFragments.put(position, fragment);
        return fragment;
    }

}
