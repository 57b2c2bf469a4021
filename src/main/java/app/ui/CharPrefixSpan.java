/*
 * Replaces a span of text with that text followed by one stored character, and reports to the
 * layout a width that covers both so the extra character gets room.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Span implementation drawing its text followed by a single extra character.
 */
public final class CharPrefixSpan extends ReplacementSpan {
    private final char prefix;

    public CharPrefixSpan(char c) {
        this.prefix = c;
    }

    @Override // android.text.style.ReplacementSpan
    public int getSize(@NotNull Paint paint, @NotNull CharSequence text, int start, int end, @Nullable android.graphics.Paint.FontMetricsInt fm) {
        Preconditions.checkNotNull(paint, "");
        Preconditions.checkNotNull(text, "");
        // Sums the widths of the character and of the text range, then truncates: 7.5 px plus 20.2
        // px gives 27.
        return (int) (paint.measureText(String.valueOf(prefix), 0, 1) + paint.measureText(text, start, end));
    }

    @Override // android.text.style.ReplacementSpan
    public void draw(@NotNull Canvas canvas, @NotNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @NotNull Paint paint) {
        Preconditions.checkNotNull(canvas, "");
        Preconditions.checkNotNull(text, "");
        Preconditions.checkNotNull(paint, "");
        CharSequence substring = text.subSequence(start, end);
        // Draws at the span's x on baseline y; the top and bottom bounds are not used.
        canvas.drawText(substring + "" + prefix, x, y, paint);
    }
}
