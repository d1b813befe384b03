package world.rive.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.EditText;

import world.rive.RiveApplication;
import world.rive.utils.Logger;

/**
 * This class represents a custom Edit Text field that uses the application's custom typeface.
 */
public class CustomFontEditText extends EditText {
    private static final String TAG = CustomFontEditText.class.getSimpleName();

    // Constructor Override

    /**
     * Aplica el tipo de letra de la aplicación para usar la misma homogenea en todos los lados
     *
     * @param context contexto
     * @param attrs   XML atrs
     */
    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set the typeface to the application's custom one
        setTypeface(RiveApplication.mGothamBook);
    }

    public void setCustomTypeface(@NonNull Typeface typeFace) {
        // The typeface must be non-null; toString is called on it for logging before it is
        // applied.
        Logger.d(TAG, "setCustomTypeface: " + typeFace.toString());
        setTypeface(typeFace);
    }
}
