/*
 * Connects the new-post screen's layout to NewPostFragment: bind looks up each view by id in
 * source, casts it into the matching field of target and, for clickable views, attaches a listener
 * that forwards the click to one of target's handler methods. unbind reverses only the field
 * assignments, setting all ten view fields back to null.
 */
package world.rive.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

public class NewPostFragment$$ViewBinder<T extends NewPostFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error if the id is absent, and the description argument
    // names the field and method so that error points at what the missing view was for.
    view = finder.findRequiredView(source, R.id.new_post_message_edit_text, "field 'mMessageEditText'");
    target.mMessageEditText = finder.castView(view, R.id.new_post_message_edit_text, "field 'mMessageEditText'");
    // This view backs both a field and a click handler, so the same lookup result is cast into the
    // field and then given a listener.
    view = finder.findRequiredView(source, R.id.new_post_position_address_text_view, "field 'mPositionTextView' and method 'goToChosePosition1'");
    target.mPositionTextView = finder.castView(view, R.id.new_post_position_address_text_view, "field 'mPositionTextView'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.goToChosePosition1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.new_post_content_image_frame, "field 'mContentImageFrame'");
    target.mContentImageFrame = finder.castView(view, R.id.new_post_content_image_frame, "field 'mContentImageFrame'");
    view = finder.findRequiredView(source, R.id.new_post_content_image, "field 'mContentImage'");
    target.mContentImage = finder.castView(view, R.id.new_post_content_image, "field 'mContentImage'");
    view = finder.findRequiredView(source, R.id.new_post_avatar_name_view, "field 'mAvatarNameView'");
    target.mAvatarNameView = finder.castView(view, R.id.new_post_avatar_name_view, "field 'mAvatarNameView'");
    // Both this marker button and the address text view above lead to the same location picker,
    // through goToChosePosition and goToChosePosition1.
    view = finder.findRequiredView(source, R.id.new_post_bottombar_marker, "field 'mLocationButton' and method 'goToChosePosition'");
    target.mLocationButton = finder.castView(view, R.id.new_post_bottombar_marker, "field 'mLocationButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.goToChosePosition(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.new_post_picture_bottombar_image, "field 'mNewPictureButton' and method 'openMenuChoseImageSource'");
    target.mNewPictureButton = finder.castView(view, R.id.new_post_picture_bottombar_image, "field 'mNewPictureButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.openMenuChoseImageSource(p0);
      }
    });
    // Debouncing matters most here, since each handled tap of the post button can start a network
    // upload.
    view = finder.findRequiredView(source, R.id.new_post_post_button, "field 'mNewPostButton' and method 'onPostButtonClick'");
    target.mNewPostButton = finder.castView(view, R.id.new_post_post_button, "field 'mNewPostButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onPostButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.new_post_progress, "field 'mNewPostProgressBar'");
    target.mNewPostProgressBar = finder.castView(view, R.id.new_post_progress, "field 'mNewPostProgressBar'");
    view = finder.findRequiredView(source, R.id.new_post_posting_elements, "field 'mPostingElements'");
    target.mPostingElements = finder.castView(view, R.id.new_post_posting_elements, "field 'mPostingElements'");
    // The delete button gets a click handler but no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.new_post_content_delete_button, "method 'deleteImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.deleteImage(p0);
      }
    });
  }

  /**
   * Only fields are nulled here; the click listeners stay attached to their views and still hold
   * target.
   */
  @Override public void unbind(T target) {
    target.mMessageEditText = null;
    target.mPositionTextView = null;
    target.mContentImageFrame = null;
    target.mContentImage = null;
    target.mAvatarNameView = null;
    target.mLocationButton = null;
    target.mNewPictureButton = null;
    target.mNewPostButton = null;
    target.mNewPostProgressBar = null;
    target.mPostingElements = null;
  }
}
