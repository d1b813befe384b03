/*
 * Binds a HeaderCardView: it finds the avatar, username, time and place views, stores them in the
 * target, sends taps on the avatar and on the username to the target's own handlers, and reads the
 * grid column count from an integer resource. unbind nulls the four view fields but leaves the
 * column count, which is a plain int.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class HeaderCardView$$ViewBinder<T extends HeaderCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar and the username each get their own debounced listener; both handlers in
    // HeaderCardView ask the listener for the same member's profile.
    view = finder.findRequiredView(source, R.id.avatar_id, "field 'mAvatarView' and method 'onAvatarClick'");
    target.mAvatarView = finder.castView(view, R.id.avatar_id, "field 'mAvatarView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAvatarClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.header_username_tv, "field 'mHeaderbarUsernameTV' and method 'onHeaderUsernameClick'");
    target.mHeaderbarUsernameTV = finder.castView(view, R.id.header_username_tv, "field 'mHeaderbarUsernameTV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onHeaderUsernameClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.header_time_tv, "field 'headerbar_time_tv'");
    target.headerbar_time_tv = finder.castView(view, R.id.header_time_tv, "field 'headerbar_time_tv'");
    view = finder.findRequiredView(source, R.id.header_place_tv, "field 'headerbar_place_tv'");
    target.headerbar_place_tv = finder.castView(view, R.id.header_place_tv, "field 'headerbar_place_tv'");
    // This runs inside ButterKnife.bind, so the HeaderCardView constructors must call bind before
    // setColumnCount(mColumnNUmber), or the count would still be 0.
    target.mColumnNUmber = finder.getContext(source).getResources().getInteger(R.integer.header_grid_column_number);
  }

  @Override public void unbind(T target) {
    target.mAvatarView = null;
    target.mHeaderbarUsernameTV = null;
    target.headerbar_time_tv = null;
    target.headerbar_place_tv = null;
  }
}
