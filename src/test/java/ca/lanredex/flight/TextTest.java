/*
 * Checks Text's layout and drawing against a recording font with a leading of 2. The tests cover
 * where lines break at newlines, CRLF, spaces, soft hyphens and over-long words, how the height
 * follows the line count and leading, where a single line is placed for two alignments, and which
 * lines a multiline draw emits for a given clip and first line. Changes to caption, size or font
 * relay the text, so mLines is read straight after building or resizing.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost.*;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Job 6's rules: Text's word wrap, alignment, and the lines drawn inside the clip. */
public class TextTest {
    private Highlander app;
    private final Suite.Font font = new Suite.Font(2);

    @Before
    public void start() throws Exception {
        app = Suite.start();
        Suite.pauseGameThread();
    }

    private static String caption(java.lang.String text) {
        // Captions are ISO-8859-1 bytes ending in a zero byte, so the soft hyphen U+00AD becomes
        // the single byte 0xAD.
        return new String((text + "\0").getBytes(StandardCharsets.ISO_8859_1));
    }

    private Text text(int width, boolean multiline, java.lang.String caption) {
        // The Text gets its size with no viewport and is attached to the Application only after
        // its font and caption are set.
        Text text = Suite.place(new Text(), null, 0, 0, width, 0);
        text.mFont = font;
        text.mIsMultiline = multiline;
        text.SetCaption(caption(caption));
        text.SetViewport(app);
        return text;
    }

    /** Each line as "start-end", inclusive. */
    private static List<java.lang.String> lines(Text text) {
        List<java.lang.String> lines = new ArrayList<>();
        for (int i = 0; i < text.mLineCount; i++) {
            // Each mLines entry packs the first character index in its low 16 bits and the last,
            // inclusive, above them; "ab\ncd" gives 0-1 and 3-4, and the newline at 2 belongs to
            // neither line.
            lines.add((text.mLines[i] & 0xFFFF) + "-" + (text.mLines[i] >> 16));
        }
        return lines;
    }

    @Test
    public void wrapBreaksAtLineBreaksSpacesSoftHyphensAndInsideALongWord() {
        Text text = text(100, true, "ab\ncd");
        assertEquals(Arrays.asList("0-1", "3-4"), lines(text));
        int lineHeight = font.Font_GetLineHeight_();
        // Two lines of line height are expected, less the leading of 2 taken off once.
        assertEquals(2 * lineHeight - 2, text.mShort1);
        assertEquals(font.width("ab"), text.mLinesWidth[0]);

        // CR followed by LF counts as one break, so the second line starts at 4.
        assertEquals(Arrays.asList("0-1", "4-5"), lines(text(100, true, "ab\r\ncd")));
        assertEquals(Arrays.asList("0-1", "3-4"), lines(text(font.width("ab "), true, "ab cd")));
        // The width fits "ab" and the hyphen but not "c", so the break falls after the hyphen at
        // 2, which stays on the first line.
        assertEquals(Arrays.asList("0-2", "3-4"), lines(text(font.width("ab\u00ADc") - 1, true, "ab\u00ADcd")));
        text = text(font.width("aaa") + 1, true, "aaaaaa");
        assertEquals(Arrays.asList("0-2", "3-5"), lines(text));
        // At width 1 no character fits, yet each line still takes one, so wrapping always moves
        // forward.
        assertEquals(Arrays.asList("0-0", "1-1"), lines(text(1, true, "ab")));

        // a wider rectangle rewraps; a new font rewraps, a null one changes nothing
        text.Component_SetSize_ss((short) 100, text.mShort1);
        assertEquals(Arrays.asList("0-5"), lines(text));
        assertEquals(lineHeight - 2, text.mShort1);
        text.SetFont(null);
        assertEquals(lineHeight - 2, text.mShort1);
        text.SetFont(new Suite.Font(5));
        assertEquals(lineHeight + 3 - 5, text.mShort1);
    }

    @Test
    public void singleLineIsAlignedLeftOrRight() {
        Text text = text(120, false, "Hi");
        text.mShort2 = 10;
        text.mShort1 = 20;
        Suite.paint();
        // The first paint clears earlier dirt, and clearing the log keeps only this Text's two
        // draws.
        font.drawn.clear();
        text.Component_Invalidate_();
        Suite.paint();
        text.Component_Invalidate_();
        text.mAlignment = 2;
        Suite.paint();
        // Alignment 2 draws at 10 + 120 minus the text's width, so the text ends at the
        // rectangle's right edge.
        assertEquals(Arrays.asList("0+2@10,0", "0+2@" + (10 + 120 - font.width("Hi")) + ",0"), font.drawn);
    }

    @Test
    public void multiLineDrawsOnlyTheLinesInsideTheClipFromTheCurrentLine() {
        Text text = text(100, true, "a\nb\nc\nd\ne");
        int lineHeight = font.Font_GetLineHeight_();
        Highlander displayContext = ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext;
        displayContext.mObjects[7] = Image.createImage(100, 100).getGraphics();
        displayContext.DisplayContext_SetAbsoluteClippingRect_ssss((short) 0, (short) (lineHeight + 3), (short) 100, (short) lineHeight);
        text.OnDraw(displayContext);
        // b and c sit at indices 2 and 4, and each is drawn one character long at its line's y.
        assertEquals(Arrays.asList("2+1@0," + lineHeight, "4+1@0," + 2 * lineHeight), font.drawn);

        font.drawn.clear();
        text.mCurrentLine = 3;
        displayContext.DisplayContext_SetAbsoluteClippingRect_ssss((short) 0, (short) 0, (short) 100, (short) 100);
        text.OnDraw(displayContext);
        assertEquals(Arrays.asList("6+1@0,0", "8+1@0," + lineHeight), font.drawn);
    }
}
