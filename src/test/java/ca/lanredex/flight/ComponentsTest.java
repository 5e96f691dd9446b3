/*
 * Builds Shape, IndexedSprite and Text components from streams or by hand and attaches them to the
 * Application. It paints through Suite and checks pixels, fields, and the values the components
 * exchange with key-frame controllers through ControlValue.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Jobs 4 to 6: Shape, IndexedSprite and Text in the running suite's Application. */
public class ComponentsTest {
    private Highlander app;

    @Before
    public void start() throws Exception {
        app = Suite.start();
        Suite.pauseGameThread();
    }

    private static KeyFrameController controller(boolean relative, int... values) {
        // A controller with only mRelative and the first value-buffer slots set, used as the
        // source or target of ControlValue.
        KeyFrameController controller = new KeyFrameController();
        controller.mRelative = (byte) (relative ? 1 : 0);
        System.arraycopy(values, 0, controller.mValueBuffer, 0, values.length);
        return controller;
    }

    @Test
    public void shapeReadFromAStreamIsFilledInItsColour() throws Exception {
        Shape shape = new Shape();
        shape.OnSerialize(Suite.stream(data -> {
            Suite.shorts(data, 5, 6, 7, 8);
            data.write(new byte[]{(byte) 200, 100, 0});
        }));
        shape.SetViewport(app);
        shape.Component_Invalidate_();
        Image image = Suite.paint();
        // The stream places the shape at (5,6) with size 7x8, so it covers x 5 to 11 and y 6 to
        // 13. The colour bytes 200, 100, 0 make 0xC86400.
        assertEquals(0xC86400, Suite.pixel(image, 5, 6));
        assertEquals(0xC86400, Suite.pixel(image, 11, 13));
        assertEquals(0xFFFFFF, Suite.pixel(image, 12, 13));
        assertEquals(0xFFFFFF, Suite.pixel(image, 11, 14));
    }

    @Test
    public void shapeColourCodeIsAbsoluteOrRelativeWithEachChannelWrapped() {
        Shape shape = Suite.shape(app, 0, 0, 4, 4, 250, 20, 30);
        KeyFrameController relative = controller(true, 10, -30, 1);
        // With false, ControlValue writes the current colour into value slots 4 to 6.
        shape.ControlValue(8, false, relative);
        assertEquals(Arrays.asList(250, 20, 30), Arrays.asList(relative.mValueBuffer[4], relative.mValueBuffer[5], relative.mValueBuffer[6]));
        // With true and mRelative set, each channel adds slots 0 to 2 to slots 4 to 6 and wraps
        // into 0 to 255. So 250 + 10 = 260 gives 4, 20 - 30 = -10 gives 246, and 30 + 1 = 31.
        shape.ControlValue(8, true, relative);
        assertArrayEquals(new short[]{4, 246, 31}, shape.mColor);
        // Absolute values are wrapped too: 300 gives 44 and -1 gives 255.
        shape.ControlValue(8, true, controller(false, 300, -1, 7));
        assertArrayEquals(new short[]{44, 255, 7}, shape.mColor);

        // an unchanged colour adds no dirty rectangle
        Suite.paint();
        // The paint comes first, so any rectangle counted in mInts[2] could only come from
        // SetColor.
        shape.SetColor(new short[]{44, 255, 7});
        assertEquals(0, ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext.mInts[2]);
    }

    /** Element 0 is a red 10x10 square at the image's left, element 1 a green 10x5 bar beside it. */
    private static Highlander bitmapMap() {
        Image art = Image.createImage(20, 10);
        Graphics graphics = art.getGraphics();
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, 10, 10);
        graphics.setColor(0x00FF00);
        graphics.fillRect(10, 0, 10, 5);
        Highlander map = new Highlander(37);
        map.mObjects[0] = art;
        // Each element is eight shorts, and the last two give its size. Element 1 starts at x 10
        // of the image.
        map.mObjects[1] = new short[]{0, 0, 0, 0, 0, 0, 10, 10, 10, 0, 0, 0, 0, 0, 10, 5};
        return map;
    }

    @Test
    public void indexedSpriteReadFromAStreamDrawsItsCurrentElement() throws Exception {
        IndexedSprite sprite = new IndexedSprite();
        sprite.OnSerialize(Suite.stream(data -> {
            Suite.shorts(data, 40, 50, 99, 99, 0);
            // The frame code 3 wraps over the two elements to 1, whose 10x5 size replaces the
            // 99x99 from the stream.
            data.writeInt(3);
        }, bitmapMap()));
        sprite.SetViewport(app);
        assertEquals(1, sprite.mCurrentFrame);
        assertEquals(Arrays.asList(10, 5), Arrays.asList((int) sprite.mShort4, (int) sprite.mShort1));
        Image image = Suite.paint();
        // The sprite at (40,50) spans x 40 to 49 and y 50 to 54, so (45,55) lies just below it.
        assertEquals(0x00FF00, Suite.pixel(image, 49, 54));
        assertEquals(0xFFFFFF, Suite.pixel(image, 45, 55));
    }

    @Test
    public void indexedSpriteFrameCodeWrapsAndAKeptSizeRepeatsTheElement() {
        IndexedSprite sprite = Suite.place(new IndexedSprite(), app, 0, 0, 25, 1);
        sprite.mBmpMap = bitmapMap();
        // With mShort5 set, the placed width 25 is kept while the height comes from the element.
        sprite.mShort5 = 1;
        KeyFrameController relative = controller(true, 1);
        // Read first: the current frame 0 goes to slot 4.
        sprite.ControlValue(7, false, relative);
        assertEquals(0, relative.mValueBuffer[4]);
        relative.mValueBuffer[4] = -2;
        // Relative: -2 + 1 = -1 wraps to element 1.
        sprite.ControlValue(7, true, relative);
        assertEquals(1, sprite.mCurrentFrame);
        assertEquals(Arrays.asList(25, 5), Arrays.asList((int) sprite.mShort4, (int) sprite.mShort1));

        // Absolute 4 wraps to element 0 with height 10. The 10-wide red element repeats across the
        // kept width, so x 24 is red and x 25 lies past the sprite.
        sprite.ControlValue(7, true, controller(false, 4));
        assertEquals(0, sprite.mCurrentFrame);
        assertEquals(10, sprite.mShort1);
        Image image = Suite.paint();
        assertEquals(0xFF0000, Suite.pixel(image, 24, 9));
        assertEquals(0xFFFFFF, Suite.pixel(image, 25, 9));
    }

    @Test
    public void textReadFromAStreamDrawsItsCaptionCentred() throws Exception {
        Suite.Font font = new Suite.Font(2);
        Text text = new Text();
        text.OnSerialize(Suite.stream(data -> {
            Suite.shorts(data, 10, 100, 120, 30, 0, 1);
            data.writeByte(1);
            data.writeShort(0);
            data.writeBoolean(false);
        }, ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String("Hi  "), font));
        text.SetViewport(app);
        text.Component_Invalidate_();
        Image image = Suite.paint();
        int width = font.width("Hi");
        // Centring uses the width of "Hi" without the trailing spaces: x = 10 + (120 - width) / 2
        // in the 120-wide box, at its top y 100.
        assertEquals(Arrays.asList("0+2@" + (10 + (120 - width) / 2) + ",100"), font.drawn);
        int inked = 0;
        // Something must be inked inside the 120x30 box that starts at (10,100).
        for (int x = 10; x < 130; x++) {
            for (int y = 100; y < 130; y++) {
                inked += Suite.pixel(image, x, y) != 0xFFFFFF ? 1 : 0;
            }
        }
        assertNotEquals(0, inked);
    }
}
