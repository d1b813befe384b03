/*
 * Finds the required version text view by id, casts it and stores it in the activity's appVersion
 * field, and clears that field again on unbind.
 */
package world.rive.ui;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

public class SplashScreenActivity$$ViewBinder<T extends SplashScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_version, "field 'appVersion'");
    target.appVersion = finder.castView(view, R.id.app_version, "field 'appVersion'");
  }

  @Override public void unbind(T target) {
    target.appVersion = null;
  }
}
