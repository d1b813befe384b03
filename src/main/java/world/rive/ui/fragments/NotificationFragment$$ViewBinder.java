/*
 * Fills NotificationFragment's two package-visible view fields from an inflated layout and clears
 * them again. bind looks up each id as a required view, so a layout lacking either id fails at
 * bind time, then casts it to the field's type. unbind nulls both fields so the fragment no longer
 * holds the old views.
 */
package world.rive.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.NotificationListView;

@SuppressWarnings("unchecked")
public class NotificationFragment$$ViewBinder<T extends NotificationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.notification_list_refresh, "field 'mNotificationListViewRefreshLayout'");
        target.mNotificationListViewRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.notification_list_refresh, "field 'mNotificationListViewRefreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.notification_list, "field 'mNotificationListView'");
        target.mNotificationListView = (NotificationListView) finder.castView(view, R.id.notification_list, "field 'mNotificationListView'");
    }

    /**
     * After this, any use of the two fields before the next bind would hit null.
     */
    @Override
    public void unbind(T target) {
        target.mNotificationListViewRefreshLayout = null;
        target.mNotificationListView = null;
    }
}
