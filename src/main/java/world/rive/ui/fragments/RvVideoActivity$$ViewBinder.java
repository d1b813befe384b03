/*
 * Finds the video view and its surrounding container by resource id, casts them and stores them in
 * the target's fields; unbind sets both fields back to null.
 */
package world.rive.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import butterknife.ButterKnife;

import world.rive.R;

public class RvVideoActivity$$ViewBinder<T extends RvVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.video_vv, "field 'mVideoView'");
    target.mVideoView = (VideoView) finder.castView(view, R.id.video_vv, "field 'mVideoView'");
    view = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mContainer = null;
  }
}
