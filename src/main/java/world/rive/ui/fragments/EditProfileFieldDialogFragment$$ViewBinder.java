/*
 * Binds the six view fields of EditProfileFieldDialogFragment from a source view, and clears them
 * again. bind looks up each view by resource id through the ButterKnife Finder, then casts it to
 * the field's declared type. If a required view is missing, the Finder fails with a message built
 * from the description string, such as "field 'mField'".
 */
package world.rive.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class EditProfileFieldDialogFragment$$ViewBinder<T extends EditProfileFieldDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The fragment passes its inflated dialog layout as source, so all six ids must exist in that
   * layout, or binding fails at the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_profile_fragment_message_tv, "field 'mMessageField'");
    target.mMessageField = finder.castView(view, R.id.edit_profile_fragment_message_tv, "field 'mMessageField'");
    view = finder.findRequiredView(source, R.id.edit_profile_fragment_field_full_et, "field 'mFullField'");
    target.mFullField = finder.castView(view, R.id.edit_profile_fragment_field_full_et, "field 'mFullField'");
    view = finder.findRequiredView(source, R.id.edit_profile_fragment_field_et, "field 'mField'");
    target.mField = finder.castView(view, R.id.edit_profile_fragment_field_et, "field 'mField'");
    view = finder.findRequiredView(source, R.id.edit_profile_fragment_progress_pb, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.edit_profile_fragment_progress_pb, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.edit_profile_fragment_field_progressb_ll, "field 'mFieldProgressBarLine'");
    target.mFieldProgressBarLine = finder.castView(view, R.id.edit_profile_fragment_field_progressb_ll, "field 'mFieldProgressBarLine'");
    view = finder.findRequiredView(source, R.id.edit_profile_fragment_available_tv, "field 'mAvailableCheck'");
    target.mAvailableCheck = finder.castView(view, R.id.edit_profile_fragment_available_tv, "field 'mAvailableCheck'");
  }

  /**
   * Leaves every bound field null, so fragment code must not touch these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mMessageField = null;
    target.mFullField = null;
    target.mField = null;
    target.mProgress = null;
    target.mFieldProgressBarLine = null;
    target.mAvailableCheck = null;
  }
}
