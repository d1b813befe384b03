package world.rive.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import world.rive.R;
import world.rive.testing.TestServer;
import world.rive.ui.dialogs.RvMessageDialog;

/** What the authentication tests do on a screen: type, wait for the next screen, read the message. */
final class AuthTests {

    private AuthTests() {
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the activity starts another one, and returns the name of its class. */
    static String nextScreen(Activity activity) {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /** Waits for the message dialog of BaseActivity and returns its text. */
    static String message() {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RvMessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_content_textview)).getText().toString();
    }

    /** Taps the navigation arrow of the toolbar. */
    static void tapToolbarArrow(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no navigation arrow");
    }
}
