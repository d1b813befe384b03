/*
 * Binds the four TextView fields of ProfileFieldView to their views by id with ButterKnife, and
 * clears them again. bind looks up each view under source as required and casts it into the
 * matching field on target. unbind sets all four fields back to null.
 */
package world.rive.ui.widgets;

import android.view.View;

import butterknife.ButterKnife;

public class ProfileFieldView$$ViewBinder<T extends world.rive.ui.widgets.ProfileFieldView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is used in that
    // error message.
    view = finder.findRequiredView(source, world.rive.R.id.profile_label_tv, "field 'mLabel'");
    target.mLabel = finder.castView(view, world.rive.R.id.profile_label_tv, "field 'mLabel'");
    view = finder.findRequiredView(source, world.rive.R.id.profile_field_tv, "field 'mField'");
    target.mField = finder.castView(view, world.rive.R.id.profile_field_tv, "field 'mField'");
    view = finder.findRequiredView(source, world.rive.R.id.profile_full_field_tv, "field 'mFullField'");
    target.mFullField = finder.castView(view, world.rive.R.id.profile_full_field_tv, "field 'mFullField'");
    view = finder.findRequiredView(source, world.rive.R.id.profile_at_label_tv, "field 'mAtLabel'");
    target.mAtLabel = finder.castView(view, world.rive.R.id.profile_at_label_tv, "field 'mAtLabel'");
  }

  @Override
  public void unbind(T target) {
    target.mLabel = null;
    target.mField = null;
    target.mFullField = null;
    target.mAtLabel = null;
  }
}
