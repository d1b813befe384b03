/*
 * A dialog with no title, built from R.layout.layout_custom_dialog, that shows one message and
 * closes when its OK button is pressed. Callers construct it, set the text with setmContentText,
 * then show it.
 */
package world.rive.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import world.rive.R;

public class RvMessageDialog extends Dialog {

    private static final String TAG = RvMessageDialog.class.getSimpleName();

    private final TextView mContentText;
    private final Button mOKButton;

    public RvMessageDialog(Context context) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog);

        mContentText = (TextView) findViewById(R.id.dialog_content_textview);
        mOKButton = (Button) findViewById(R.id.dialog_ok_button);

        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setmContentText(String message) {
        mContentText.setText(message);
    }


}
