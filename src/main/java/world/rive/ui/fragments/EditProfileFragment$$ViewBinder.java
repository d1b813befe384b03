/*
 * Wires the edit-profile layout's views into EditProfileFragment's fields and sends clicks on six
 * of those views to its handler methods. bind looks up each view by resource id under the given
 * source, casts it to the field's type and stores it in the target. The two edit buttons and the
 * two profile images are stored and also get a debounced click listener that calls the matching
 * handler. The about and logout views get only a listener and are not stored. unbind nulls the
 * eight stored fields so the fragment stops referencing the destroyed views.
 */
package world.rive.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.ProfileFieldView;

/**
 * T may be EditProfileFragment or any subclass. The fields are assigned directly from this class,
 * so they must stay non-private in the fragment.
 */
@SuppressWarnings("unchecked")
public class EditProfileFragment$$ViewBinder<T extends EditProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root passed to ButterKnife.bind. findRequiredView fails, with a message built
   * from the description string, when no view with that id exists, so every id here must be
   * present in the inflated layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener below is set on whichever view it
    // holds at that moment.
    View view;
    view = (View) finder.findRequiredView(source, R.id.edit_profile_name, "field 'mProfileName'");
    target.mProfileName = (ProfileFieldView) finder.castView(view, R.id.edit_profile_name, "field 'mProfileName'");
    view = (View) finder.findRequiredView(source, R.id.edit_profile_screen_name, "field 'mProfileScreenName'");
    target.mProfileScreenName = (ProfileFieldView) finder.castView(view, R.id.edit_profile_screen_name, "field 'mProfileScreenName'");
    view = (View) finder.findRequiredView(source, R.id.edit_profile_email, "field 'mProfileEmail'");
    target.mProfileEmail = (ProfileFieldView) finder.castView(view, R.id.edit_profile_email, "field 'mProfileEmail'");
    view = (View) finder.findRequiredView(source, R.id.edit_profile_description, "field 'mProfileDescription'");
    target.mProfileDescription = (ProfileFieldView) finder.castView(view, R.id.edit_profile_description, "field 'mProfileDescription'");
    // The view is found once and serves both as the field value and as the click target, which is
    // why the description names both the field and the method.
    view = (View) finder.findRequiredView(source, R.id.edit_avatar_profile_b, "field 'mProfileAvatarEditB' and method 'onEditAvatarButtonClicked'");
    target.mProfileAvatarEditB = (Button) finder.castView(view, R.id.edit_avatar_profile_b, "field 'mProfileAvatarEditB'");
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous one has
    // been handled, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked view is passed through unchanged as the handler's argument.
        target.onEditAvatarButtonClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.edit_cover_profile_b, "field 'mProfileCoverEditB' and method 'onEditCoverButtonClicked'");
    target.mProfileCoverEditB = (Button) finder.castView(view, R.id.edit_cover_profile_b, "field 'mProfileCoverEditB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEditCoverButtonClicked(p0);
      }
    });
    // The avatar and cover images are clickable too, each with its own handler.
    view = (View) finder.findRequiredView(source, R.id.edit_profile_avatar_iv, "field 'mProfileAvatar' and method 'onEditAvatarPhotoClicked'");
    target.mProfileAvatar = (ImageView) finder.castView(view, R.id.edit_profile_avatar_iv, "field 'mProfileAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEditAvatarPhotoClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.edit_profile_cover_iv, "field 'mProfileCover' and method 'onEditCoverPhotoClicked'");
    target.mProfileCover = (ImageView) finder.castView(view, R.id.edit_profile_cover_iv, "field 'mProfileCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onEditCoverPhotoClicked(p0);
      }
    });
    // This view is only looked up to attach a listener, because the fragment has no field for the
    // about button.
    view = (View) finder.findRequiredView(source, R.id.edit_profile_about_rive_b, "method 'onAboutButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAboutButtonClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.edit_profile_logout_b, "method 'onLogoutButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLogoutButtonClicked(p0);
      }
    });
  }

  /**
   * Only the eight stored fields are cleared. The click listeners set in bind are not removed
   * here, and the two listener-only views were never stored.
   */
  @Override public void unbind(T target) {
    target.mProfileName = null;
    target.mProfileScreenName = null;
    target.mProfileEmail = null;
    target.mProfileDescription = null;
    target.mProfileAvatarEditB = null;
    target.mProfileCoverEditB = null;
    target.mProfileAvatar = null;
    target.mProfileCover = null;
  }
}
