/*
 * Wires the three views of a follow row into a FollowItemHolder's fields. bind finds each view by
 * id in the source and casts it to the field's type. unbind clears the same fields so the holder
 * stops referring to those views.
 */
package world.rive.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class FollowItemAdapter$FollowItemHolder$$ViewBinder<T extends FollowItemAdapter.FollowItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field description, when the id is missing from the
    // layout. A layout lacking any of these three ids therefore cannot be bound.
    view = finder.findRequiredView(source, R.id.follow_item_avatar, "field 'mFollowItemAvatar'");
    target.mFollowItemAvatar = finder.castView(view, R.id.follow_item_avatar, "field 'mFollowItemAvatar'");
    view = finder.findRequiredView(source, R.id.follow_item_name, "field 'mFollowItemName'");
    target.mFollowItemName = finder.castView(view, R.id.follow_item_name, "field 'mFollowItemName'");
    view = finder.findRequiredView(source, R.id.follow_item_go_to_profile, "field 'mFollowGoToProfile'");
    target.mFollowGoToProfile = finder.castView(view, R.id.follow_item_go_to_profile, "field 'mFollowGoToProfile'");
  }

  @Override public void unbind(T target) {
    target.mFollowItemAvatar = null;
    target.mFollowItemName = null;
    target.mFollowGoToProfile = null;
  }
}
