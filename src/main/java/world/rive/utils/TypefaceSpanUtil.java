/*
 * Span that measures and draws the covered text in one given Typeface, with subpixel positioning
 * on. Setting the paint in both callbacks keeps layout widths in line with the drawn glyphs;
 * OR-ing the flag keeps the paint's other flags.
 */
package world.rive.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpanUtil extends MetricAffectingSpan {

    private Typeface mTypeface;

    public TypefaceSpanUtil(@NonNull Typeface typefaceName) {
        this.mTypeface = typefaceName;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setTypeface(mTypeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
