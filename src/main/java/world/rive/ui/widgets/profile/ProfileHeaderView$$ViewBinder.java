/*
 * Binds ProfileHeaderView's nine views for ButterKnife. Each required id is looked up and cast
 * into the matching field, and a missing id is reported with its description. The two follow
 * counters also get debounced click listeners that call openFollowersList and openFollowingsList.
 * unbind nulls all nine references.
 */
package world.rive.ui.widgets.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.cards.AvatarView;

public class ProfileHeaderView$$ViewBinder<T extends ProfileHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the click method too, because this one view serves both the field and
    // openFollowersList.
    view = finder.findRequiredView(source, R.id.profile_followview_followers, "field 'mFollowers' and method 'openFollowersList'");
    target.mFollowers = finder.castView(view, R.id.profile_followview_followers, "field 'mFollowers'");
    // Debounced, so rapid repeat taps on the counter are dropped before they reach the header's
    // listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openFollowersList();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_followview_following, "field 'mFollowings' and method 'openFollowingsList'");
    target.mFollowings = finder.castView(view, R.id.profile_followview_following, "field 'mFollowings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openFollowingsList();
        }
      });
    // The remaining seven views are bound as fields only; none of them gets a listener here.
    view = finder.findRequiredView(source, R.id.profile_cover_imageview, "field 'mCoverImageView'");
    target.mCoverImageView = finder.castView(view, R.id.profile_cover_imageview, "field 'mCoverImageView'");
    view = finder.findRequiredView(source, R.id.profile_avatar_view, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.profile_avatar_view, "field 'mAvatarView'");
    view = finder.findRequiredView(source, R.id.profile_name_tv, "field 'mNameView'");
    target.mNameView = finder.castView(view, R.id.profile_name_tv, "field 'mNameView'");
    view = finder.findRequiredView(source, R.id.profile_screen_name_tv, "field 'mUsernameTextView'");
    target.mUsernameTextView = finder.castView(view, R.id.profile_screen_name_tv, "field 'mUsernameTextView'");
    view = finder.findRequiredView(source, R.id.profile_description, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.profile_description, "field 'mDescriptionTextView'");
    // ProfileHeaderView sets this button's clicks itself and replaces the listener depending on
    // whether the header shows edit or follow actions.
    view = finder.findRequiredView(source, R.id.profile_option_button, "field 'mOptionsButton'");
    target.mOptionsButton = finder.castView(view, R.id.profile_option_button, "field 'mOptionsButton'");
    view = finder.findRequiredView(source, R.id.profile_progress_pb, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.profile_progress_pb, "field 'mProgress'");
  }

  /**
   * Clears the fields only; the click listeners set on the follow counters stay on those views.
   */
  @Override public void unbind(T target) {
    target.mFollowers = null;
    target.mFollowings = null;
    target.mCoverImageView = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mUsernameTextView = null;
    target.mDescriptionTextView = null;
    target.mOptionsButton = null;
    target.mProgress = null;
  }
}
