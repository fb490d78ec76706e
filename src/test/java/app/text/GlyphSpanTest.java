/*
 * Robolectric test of GlyphSpan with a real TypefaceEmojiRasterizer. The helper packs metadata for
 * one codepoint into an in-memory font buffer and pairs it with a typeface loaded from disk. It
 * then runs text through EmojiCompat to obtain the rasterizer. The test checks the span's width
 * and metrics against the paint and records the canvas calls made while drawing.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GlyphSpanTest {
    /** Debian's Noto Color Emoji with EmojiCompat metadata for one emoji, 136 x 128, in a font's meta table. */
    static TypefaceEmojiRasterizer rasterizerFor(String text) throws Exception {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int codepoints = MetadataItem.createCodepointsVector(builder, new int[]{0x1F600});
        // The last two sizes, 136 and 128, are the glyph width and height that the span later
        // scales.
        int item = MetadataItem.createMetadataItem(builder, 1, true, (short) 1, (short) 1, (short) 136, (short) 128, codepoints);
        builder.finish(MetadataList.createMetadataList(builder, 1, MetadataList.createListVector(builder, new int[]{item}), 0));
        byte[] metadata = builder.sizedByteArray();
        // The buffer is sized to the fixed header and table records plus the metadata, so the puts
        // fill it exactly; rewind readies it for reading.
        ByteBuffer font = ByteBuffer.allocate(56 + metadata.length);
        font.putInt(0x00010000).putShort((short) 1).putShort((short) 0).putInt(0);
        font.putInt(0x6D657461).putInt(0).putInt(28).putInt(28 + metadata.length); // 'meta' table at 28
        font.putInt(1).putInt(0).putInt(0).putInt(1).putInt(0x456D6A69).putInt(28).putInt(metadata.length); // 'Emji' map
        font.put(metadata).rewind();
        Typeface typeface = Typeface.createFromFile("/usr/share/fonts/truetype/noto/NotoColorEmoji.ttf");
        // Metadata comes from the buffer, while glyph drawing uses the typeface loaded from the
        // font file.
        MetadataRepo repo = MetadataRepo.create(typeface, font);
        // The loader reports completion at once. Replace-all makes process add a span even where
        // the system font already has the glyph.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> callback.onLoaded(repo)) {
        }.setReplaceAll(true));
        // Runs the main-thread work that the load posts, so EmojiCompat is ready before process is
        // called.
        ShadowLooper.idleMainLooper();
        Spanned spanned = (Spanned) EmojiCompat.get().process(text);
        return spanned.getSpans(0, text.length(), EmojiSpan.class)[0].getTypefaceRasterizer();
    }

    @Test
    public void sizesToTheTextHeightAndDrawsTheGlyphWithItsTypeface() throws Exception {
        String text = "A\uD83D\uDE00";
        TypefaceEmojiRasterizer rasterizer = rasterizerFor(text);
        GlyphSpan span = new GlyphSpan(rasterizer);
        TextPaint paint = new TextPaint();
        paint.setTextSize(64);
        Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
        // The span covers chars 1 to 3, which are the two chars after A.
        int width = span.getSize(paint, text, 1, 3, metrics);
        Paint.FontMetricsInt expected = paint.getFontMetricsInt();
        // The width scales 136 by the text height over 128 and is truncated through a short. For
        // example, a height of 64 gives 136 * 0.5 = 68.
        assertEquals((int) (short) (136 * (Math.abs(expected.descent - expected.ascent) / 128f)), width);
        assertEquals(expected.ascent, metrics.ascent);
        assertEquals(expected.bottom, metrics.bottom);

        List<String> drawn = new ArrayList<>();
        // Logs each text and rectangle call it receives, then draws it as usual.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(char[] chars, int index, int count, float x, float y, Paint p) {
                drawn.add(count + " chars at " + x + (p.getTypeface() == rasterizer.getTypeface() ? " in the emoji typeface" : ""));
                super.drawText(chars, index, count, x, y, p);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint p) {
                drawn.add("background " + left + "-" + right + " " + Integer.toHexString(p.getColor()));
                super.drawRect(left, top, right, bottom, p);
            }
        };
        paint.bgColor = Color.YELLOW;
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTypeface(Typeface.SERIF);
        // The String overload is not overridden, so this preceding A is drawn without being
        // recorded. Only the span's own calls appear in the log.
        canvas.drawText("A", 0, 1, 0, 60, paint);
        span.draw(canvas, text, 1, 3, 40, 0, 60, 100, paint);
        // The span first fills its width with the paint's background colour, then draws both chars
        // at x 40 in the rasterizer's typeface.
        assertEquals(List.of("background 40.0-" + (40f + width) + " ffffff00", "2 chars at 40.0 in the emoji typeface"), drawn);
        // The span leaves the caller's typeface, colour and style as it found them.
        assertSame(Typeface.SERIF, paint.getTypeface());
        assertEquals(Color.BLUE, paint.getColor());
        assertEquals(Paint.Style.STROKE, paint.getStyle());
    }
}
