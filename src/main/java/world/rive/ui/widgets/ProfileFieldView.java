/*
 * A labelled profile row inflated from layout_profile_field and bound with ButterKnife. fillField
 * stores the value and a field type string, and that string decides which text views are shown and
 * which label is used. Taps on either value view open the edit dialog for that field type, except
 * for field_name, which only shows a not-editable toast. setValue later updates both value views
 * and the stored value.
 */
package world.rive.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

public class ProfileFieldView extends LinearLayout {

    private static final String TAG = ProfileFieldView.class.getSimpleName();
    private final View mView;
    @Bind(R.id.profile_label_tv) TextView mLabel;
    @Bind(R.id.profile_field_tv) TextView mField;
    @Bind(R.id.profile_full_field_tv) TextView mFullField;
    @Bind(R.id.profile_at_label_tv) TextView mAtLabel;
    private String mValue;
    private String mFieldType;

    private OnClickListener mValueClickListener = new OnClickListener() {
        @Override public void onClick(View v) {
            // mFieldType is read on every tap, so fillField must run before either value view can
            // be clicked.
            if (mFieldType.equalsIgnoreCase("field_name")) {
                // field name is not editable
                Toast.makeText(getContext(), R.string.EDIT_PROFILE_FIELD_NOT_EDITABLE, Toast.LENGTH_SHORT).show();
            } else {
                // open the edit dialog for this field
                UIUtil.showEditProfileFieldDialogFragment(TAG, (Activity) getContext(), mFieldType, mValue);
            }
        }
    };

    public ProfileFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children to this LinearLayout.
        mView = inflate(context, R.layout.layout_profile_field, this);
        // Binding must follow the inflation, since the ids are looked up among the children it
        // just added.
        ButterKnife.bind(this);

        // set mAtLabel in typeFace
        RvFontUtil.markAsIconContainer(mAtLabel, RiveApplication.mFontAwesomeTypeFace);

        // listen to value click
        mField.setOnClickListener(mValueClickListener);
        // Both value views share one listener, so the visible one, whichever fillField chose,
        // opens the editor.
        mFullField.setOnClickListener(mValueClickListener);

    }

    public void fillField(String value, String fieldType) {
        // fill this view
        mValue = value == null ? "" : value;
        mFieldType = fieldType;
        // Switching on a null fieldType throws, so callers must always pass a type.
        switch (fieldType) {
            case "field_screen_name":
                mFullField.setVisibility(View.GONE);
                mField.setText(value);
                mLabel.setText(R.string.EDIT_PROFILE_LABEL_SCREEN_NAME);
                break;
            case "field_name":
                mFullField.setVisibility(View.GONE);
                mAtLabel.setVisibility(View.VISIBLE);
                // Left padding equal to the at-label width keeps the name text clear of the icon;
                // the dimension is rounded to whole pixels, so 23.6 becomes 24.
                final int atLabelWidth = Math.round(getResources().getDimension(R.dimen.at_label_width));
                mField.setPadding(atLabelWidth, 0, 0, 0);
                mField.setText(value);
                mLabel.setText(R.string.EDIT_PROFILE_LABEL_NAME);
                invalidate();
                break;
            case "field_email":
                mFullField.setVisibility(View.GONE);
                mField.setText(value);
                mLabel.setText(R.string.EDIT_PROFILE_LABEL_EMAIL);
                break;
            case "field_description":
                // The description uses the full-width view alone, hiding both the label and the
                // short field.
                mField.setVisibility(View.GONE);
                mLabel.setVisibility(View.GONE);
                mFullField.setVisibility(View.VISIBLE);
                mFullField.setText(value);
                break;
            default:
                // An unknown type leaves the views unchanged but is still stored in mFieldType.
                Logger.d(TAG, "fillField: no match found");
                break;
        }
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        // Both views are written whatever fillField made visible, and unlike fillField a null
        // value is stored as null.
        mField.setText(value);
        mFullField.setText(value);
        mValue = value;
    }

    public String getFieldType() {
        return mFieldType;
    }
}
