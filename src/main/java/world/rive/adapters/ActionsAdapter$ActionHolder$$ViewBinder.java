/*
 * ButterKnife ViewBinder for ActionsAdapter.ActionHolder: bind fills the holder's two view fields
 * from its item view and both size fields from one dimension resource, and unbind clears the
 * views.
 */
package world.rive.adapters;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.ui.widgets.cards.AvatarNameView;

public class ActionsAdapter$ActionHolder$$ViewBinder<T extends ActionsAdapter.ActionHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.action_avatar_name_view, "field 'avatarNameView'");
        target.avatarNameView = finder.castView(view, R.id.action_avatar_name_view, "field 'avatarNameView'");
        view = finder.findRequiredView(source, R.id.action_time_detail, "field 'nameTimeView'");
        target.nameTimeView = finder.castView(view, R.id.action_time_detail, "field 'nameTimeView'");
        // Width and height both read avatar_size, so the avatar is square.
        Resources res = finder.getContext(source).getResources();
        target.height = res.getDimensionPixelSize( R.dimen.avatar_size );
        target.width = res.getDimensionPixelSize( R.dimen.avatar_size );
    }

    @Override
    public void unbind(T target) {
        // Only the view references are cleared; the int sizes keep their values.
        target.avatarNameView = null;
        target.nameTimeView = null;
    }
}
