/*
 * Finds the welcome pager and title in the fragment's layout and stores them in its fields. It
 * also wires the continue button to onContinueClicked. unbind clears the two fields but leaves the
 * click listener on the button.
 */
package world.rive.ui.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class WelcomeFragment$$ViewBinder<T extends WelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_view_pager, "field 'mPreviewsPages'");
    target.mPreviewsPages = finder.castView(view, R.id.welcome_view_pager, "field 'mPreviewsPages'");
    view = finder.findRequiredView(source, R.id.welcome_title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.welcome_title_tv, "field 'mTitle'");
    // The button is not kept in a field. It is looked up only so the click handler can be
    // attached, and its description names the method.
    view = finder.findRequiredView(source, R.id.welcome_continue_button, "method 'onContinueClicked'");
    // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap does not
    // call onContinueClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContinueClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mPreviewsPages = null;
    target.mTitle = null;
  }
}
