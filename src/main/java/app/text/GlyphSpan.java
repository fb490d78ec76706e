/*
 * Replacement span that sizes a rasterized glyph to the surrounding text height in getSize, then
 * draws it in draw. getSize must run first: it sets scale and the cached width that draw uses for
 * the background rectangle. draw layers the other character styles covering the range onto a
 * reused TextPaint, so their colors and backgrounds still apply to the glyph.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

import java.nio.ByteBuffer;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * A ReplacementSpan that draws a glyph from the rasterizer's char data with the rasterizer's typeface.
 */
public final class GlyphSpan extends ReplacementSpan {

    public final TypefaceEmojiRasterizer rasterizer;

    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public TextPaint spanPaint; /* initialized only when needed */

    /**
     * Holds -1 until getSize runs; being a short, widths above 32767 wrap around.
     */
    public short extraWidth = -1; /* width computed by getSize */

    public float scale = 1.0f;

    public GlyphSpan(TypefaceEmojiRasterizer rasterizer) {
        Preconditions.checkNotNull(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        TextPaint customPaint = null;
        if (text instanceof Spanned) {
            final CharacterStyle[] styles =
                    ((Spanned) text).getSpans(start, end, CharacterStyle.class);
            // Restyling is needed only when a span other than this one covers the range; this span
            // alone leaves the incoming paint as it is.
            if (styles.length != 0 && (styles.length != 1 || styles[0] != this)) {
                if (customPaint == null)
                    customPaint = spanPaint != null ? spanPaint :
                            (spanPaint = new TextPaint());
                // Copies the incoming paint first so the other styles are layered on its settings
                // rather than on a blank paint.
                customPaint.set(paint);
                for (CharacterStyle style : styles)
                    style.updateDrawState(customPaint);
            }
        }

        if (customPaint == null && paint instanceof TextPaint)
            customPaint = (TextPaint) paint;

        // bgColor 0 means no background; otherwise a rectangle from x to x plus the cached width,
        // spanning top to bottom, is filled, then color and style are restored before the glyph is
        // drawn.
        if (customPaint != null && customPaint.bgColor != 0) {
            final float left = x;
            final float right = x + extraWidth;
            final int oldColor = customPaint.getColor();
            final Paint.Style oldStyle = customPaint.getStyle();
            customPaint.setColor(customPaint.bgColor);
            customPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, right, bottom, customPaint);
            customPaint.setStyle(oldStyle);
            customPaint.setColor(oldColor);
        }

        EmojiCompat.get();
        final Paint drawPaint = customPaint != null ? customPaint : paint;
        rasterizer.draw(canvas, x, y, drawPaint);
    }

    /**
     * Width is the rasterizer's width scaled by this paint's text height over its height. Example:
     * ascent -30, descent 10 gives height 40; a stored height of 20 gives scale 2.0, so a stored
     * width of 18 returns 36.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fontMetrics) {
        paint.getFontMetricsInt(this.fontMetrics);
        // abs keeps the height non-negative even if the metrics come back reversed.
        final int textHeight = Math.abs(this.fontMetrics.descent - this.fontMetrics.ascent);
        scale = (textHeight * 1.0f)
                / rasterizer.getHeight();
        /* the height is read a second time and discarded */
        rasterizer.getHeight();
        // The cast truncates, e.g. width 10 with scale 1.25 gives 12.5, stored as 12.
        extraWidth = (short) (rasterizer.getWidth() * scale);
        // When the layout passes metrics in, they are overwritten with this paint's, so the line
        // height follows the text rather than the glyph.
        if (fontMetrics != null) {
            fontMetrics.ascent = this.fontMetrics.ascent;
            fontMetrics.descent = this.fontMetrics.descent;
            fontMetrics.top = this.fontMetrics.top;
            fontMetrics.bottom = this.fontMetrics.bottom;
        }
        return extraWidth;
    }
}
