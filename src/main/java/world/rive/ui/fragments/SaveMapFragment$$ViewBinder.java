/*
 * Connects SaveMapFragment's annotated fields to the matching views in the inflated layout and
 * sends save-button clicks to the fragment's onSaveRequest; unbind later clears those same fields
 * so the fragment no longer refers to the views.
 */
package world.rive.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
public class SaveMapFragment$$ViewBinder<T extends world.rive.ui.fragments.SaveMapFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the layout; the description names the
        // field and method so that failure says which binding needed the view.
        view = finder.findRequiredView(source, R.id.save_map_action_save, "field 'mSaveMapButton' and method 'onSaveRequest'");
        target.mSaveMapButton = finder.castView(view, R.id.save_map_action_save, "field 'mSaveMapButton'");
        // The debouncing listener drops clicks that follow one another too quickly, so a rapid
        // double tap does not start two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSaveRequest(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.save_map_title, "field 'mSaveMapTitle'");
        target.mSaveMapTitle = finder.castView(view, R.id.save_map_title, "field 'mSaveMapTitle'");
        view = finder.findRequiredView(source, R.id.save_map_name, "field 'mSaveMapName'");
        target.mSaveMapName = finder.castView(view, R.id.save_map_name, "field 'mSaveMapName'");
        view = finder.findRequiredView(source, R.id.save_map_progress, "field 'mSaveMapProgressBar'");
        target.mSaveMapProgressBar = finder.castView(view, R.id.save_map_progress, "field 'mSaveMapProgressBar'");
    }

    /**
     * Nulls exactly the four fields set in bind; the click listener stays attached to the button
     * view itself.
     */
    @Override public void unbind(T target) {
        target.mSaveMapButton = null;
        target.mSaveMapTitle = null;
        target.mSaveMapName = null;
        target.mSaveMapProgressBar = null;
    }
}
