/*
 * Wires the action card's views into its fields after the base card's views are bound, and links
 * taps on the solo avatar to onAvatarClick. Each view is looked up by id in the source and cast to
 * the field's type; if a view is missing, an error naming the field is raised. The comma separator
 * string is read from the source's resources. unbind clears the base fields first, then the view
 * fields, and leaves the string in place.
 */
package world.rive.ui.widgets.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;

public class NotificationActionCardView$$ViewBinder<T extends NotificationActionCardView> extends NotificationCardViewAbstract$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the shared icon, time and separator fields are set before the card's own
    // fields.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.profile_icon_list, "field 'mActionProfileIconList'");
    target.mActionProfileIconList = finder.castView(view, R.id.profile_icon_list, "field 'mActionProfileIconList'");
    view = finder.findRequiredView(source, R.id.action_text, "field 'mActionText'");
    target.mActionText = finder.castView(view, R.id.action_text, "field 'mActionText'");
    view = finder.findRequiredView(source, R.id.action_context, "field 'mActionContext'");
    target.mActionContext = finder.castView(view, R.id.action_context, "field 'mActionContext'");
    view = finder.findRequiredView(source, R.id.action_media, "field 'mActionMedia'");
    target.mActionMedia = finder.castView(view, R.id.action_media, "field 'mActionMedia'");
    view = finder.findRequiredView(source, R.id.action_solo_avatar, "field 'mActionAvatarSolo' and method 'onAvatarClick'");
    target.mActionAvatarSolo = finder.castView(view, R.id.action_solo_avatar, "field 'mActionAvatarSolo'");
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps reaches
    // onAvatarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAvatarClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.action_solo_avatar_container, "field 'mActionAvatarSoloContainer'");
    target.mActionAvatarSoloContainer = finder.castView(view, R.id.action_solo_avatar_container, "field 'mActionAvatarSoloContainer'");
    target.mTextComma = finder.getContext(source).getResources().getString(R.string.separator_comma);
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mActionProfileIconList = null;
    target.mActionText = null;
    target.mActionContext = null;
    target.mActionMedia = null;
    target.mActionAvatarSolo = null;
    target.mActionAvatarSoloContainer = null;
  }
}
