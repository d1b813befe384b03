/*
 * Wires the views of MainActivity's layout into its fields and routes their click and touch events
 * to its handler methods, and unbind later clears those fields. bind looks up each id in turn. A
 * missing required view makes the lookup fail, and the description string names the field or
 * method affected. The tool_list lookup is optional and may leave its field null. The listeners
 * keep the target, so each event calls straight into the activity.
 */
package world.rive.ui;

import android.view.View;

import world.rive.R;

public class MainActivity$$ViewBinder<T extends world.rive.ui.MainActivity> implements butterknife.ButterKnife.ViewBinder<T>
{


    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.search_src_text, "field 'mSearchtext' and method 'onSearchTextClick'");
        target.mSearchtext = finder.castView(view, R.id.search_src_text, "field 'mSearchtext'");
        // ButterKnife's debouncing listener filters clicks that arrive in rapid succession before
        // handing one to the activity.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onSearchTextClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.search_src_btn, "field 'mSearchButton' and method 'onSearchButtonTouch'");
        target.mSearchButton = finder.castView(view, R.id.search_src_btn, "field 'mSearchButton'");
        // The touch listener returns the activity's boolean, so onSearchButtonTouch alone decides
        // whether the event is consumed.
        view.setOnTouchListener(
            new android.view.View.OnTouchListener() {
                @Override
                public boolean onTouch(
                    android.view.View p0,
                    android.view.MotionEvent p1
                ) {
                    return target.onSearchButtonTouch(p0, p1);
                }
            });
        view = finder.findRequiredView(source, R.id.main_content, "field 'mMainViewGroup'");
        target.mMainViewGroup = finder.castView(view, R.id.main_content, "field 'mMainViewGroup'");
        view = finder.findRequiredView(source, R.id.debug_button, "method 'onDebugClick'");
        // debug_button is stored as a plain View, with no cast.
        target.mDebugButton = view;
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onDebugClick();
                }
            });
        // This optional lookup has no description. When tool_list is absent from the layout, null
        // passes through instead of the lookup failing.
        view = finder.findOptionalView(source, R.id.tool_list, null);
        target.mToolListView = finder.castView(view, R.id.tool_list, "field 'mToolListView'");
        // go_to_profile, go_to_new_post and go_to_notification bind only click methods, and no
        // field keeps these views.
        view = finder.findRequiredView(source, R.id.go_to_profile, "method 'onGoToProfile'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onGoToProfile(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.go_to_new_post, "method 'onGoToNewPost'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onGoToNewPost(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.go_to_notification, "method 'onGoToNotification'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.onGoToNotification(p0);
                }
            });
    }

    /**
     * Only the fields are cleared here; the listeners set in bind stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.mSearchtext = null;
        target.mSearchButton = null;
        target.mMainViewGroup = null;
        target.mDebugButton = null;
        target.mToolListView = null;
    }
}
