/*
 * Exercises the engine's services with the game thread stopped: byte strings with their number and
 * character conversions, the save file and its CRC, property lookup and URI launch with no JAD,
 * the scene stack, focus notices, the seeded random, the service singletons and the rectangle
 * helpers. Each test calls StaticHost's static entry points directly and checks the state they
 * leave in the Application or the framework globals. The helpers string and text convert between
 * Java strings and the engine's String type, so results compare as Java text.
 */
package ca.lanredex.flight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static ca.lanredex.flight.StaticHost.*;
import static ca.lanredex.flight.StaticHost.*;
import static ca.lanredex.flight.StaticHost.*;

import org.junit.Before;
import org.junit.Test;

/** Jobs 10, 11 and 13 to 16, and job 12 without the JAD's properties, in the running suite. */
public class ServicesTest {
    private Highlander app;
    /**
     * The framework globals hold the random seed in mInts[0] and the service singletons in
     * mObjects, both checked below.
     */
    private final Highlander globals = bejeweled_mFrameworkGlobals;

    @Before
    public void start() throws Exception {
        app = Suite.start();
        // With the game thread stopped, the state checked below changes only through the test's
        // own calls.
        Suite.pauseGameThread();
    }

    private static String string(java.lang.String text) {
        return ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateString_String(text);
    }

    private static java.lang.String text(String string) {
        // Converts only up to the length StringLen reports for the byte buffer, so unused capacity
        // past the content is left out.
        return ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(string, 0,
                ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(string.mData));
    }

    @Test
    public void byteStringsAssignAppendInsertRemoveCompareAndConvert() {
        String hello = new String(string("hello"));
        // Traced: "hello" plus ", world" gives "hello, world", inserting '!' at 5 gives "hello!,
        // world", removing one character at 0 gives "ello!, world", and ToUpper makes "ELLO!,
        // WORLD".
        hello.AddAssign(string(", world").mData);
        hello.InsertCharAt(5, (byte) '!');
        hello.RemoveCharAt(0, 1);
        ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_ToUpper_String(hello);
        assertEquals("ELLO!, WORLD", text(hello));
        assertTrue(hello.equals(string("ELLO!, WORLD")));
        assertFalse(hello.Equals(string("ELLO!")));
        assertEquals(-42, new String(new String(-42)).ToLong());
        assertEquals("7", text(ca_lanredex_flight_String_FromChar((byte) '7')));
    }

    @Test
    public void stringRulesForSelfAppendCapacityNumbersAndCharacterClasses() {
        String twice = string("ab");
        // Appending a string's own buffer to itself leaves it unchanged, so the result is "ab" and
        // not "abab".
        assertEquals("ab", text(twice.AddAssign(twice.mData)));
        twice.AddAssign(string("cdefghijklmnopqrst").mData);
        // The 20 characters are held in a buffer that has grown to 32 bytes.
        assertEquals(32, twice.mData.length);
        twice.InsertCharAt(21, (byte) 'x');
        // Position 21 lies past the end of the 20 characters, so the insert changes nothing.
        assertEquals("abcdefghijklmnopqrst", text(twice));
        assertEquals(0, new String().ToLong());
        assertEquals(Arrays.asList("-7", "-300", "123456"),
                Arrays.asList(text(new String((byte) -7)), text(new String((short) -300)), text(new String(123456))));
        int[] types = new int[8];
        byte[] samples = {' ', '\n', 31, (byte) 0xAD, '5', 'q', '@', (byte) 0xC0};
        for (int i = 0; i < samples.length; i++) {
            types[i] = ca_lanredex_flight_Highlander_ca_lanredex_flight_Characters_GetCharType_b(samples[i]);
        }
        // The class codes are pinned exactly, so any change to the character table shows up here.
        assertArrayEquals(new int[]{14, 30, 32, 14, 1156, 644, 2180, 644}, types);
    }

    @Test
    public void savedFileIsReplacedOnWriteAndReadBackWithItsCrc() {
        String name = ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_GetFileName_b((byte) 0);
        byte[] first = "first save".getBytes();
        byte[] second = "123456789".getBytes();
        ca_lanredex_flight_Highlander_ca_lanredex_flight_JavaBasicFileStream_AccessFile_Stringbib(name, first, -1, true);
        // The second write replaces the first entirely, so the shorter "123456789" comes back with
        // no bytes left over from "first save".
        ca_lanredex_flight_Highlander_ca_lanredex_flight_JavaBasicFileStream_AccessFile_Stringbib(name, second, -1, true);
        byte[] read = ca_lanredex_flight_Highlander_ca_lanredex_flight_JavaBasicFileStream_AccessFile_Stringbib(name, null, 0, false);
        assertArrayEquals(second, read);
        // 0xCBF43926 is the standard CRC-32 check value of "123456789", so CalculateCRC over all
        // nine bytes follows CRC-32.
        assertEquals(0xCBF43926L, ca_lanredex_flight_Highlander_ca_lanredex_flight_Memory_CalculateCRC_bii(read, 0, 9));
        assertNull(ca_lanredex_flight_Highlander_ca_lanredex_flight_JavaBasicFileStream_AccessFile_Stringbib(name, first, 99, true));

        List<java.lang.String> names = new ArrayList<>();
        for (int flag = 0; flag < 4; flag++) {
            names.add(text(ca_lanredex_flight_Highlander_ca_lanredex_flight_GameApp_GetFileName_b((byte) flag)));
        }
        // Flags 0 to 2 name three files, and flag 3 gives an empty name.
        assertEquals(Arrays.asList("app.bin", "n.bin", "t.bin", ""), names);
    }

    @Test
    public void withoutTheJadAPropertyIsNullAndNoUriOpens() {
        // With no JAD the lookup yields the text "NULL", not a null reference.
        assertEquals("NULL", text(ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetPropertyValue_String(string("Browser-Launch-Enabled"))));
        Highlander browser = ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_GetInstance_();
        assertFalse(ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_LaunchURI_Stringb_StringbFlBrowserImp(string(""), false, browser));
        // Both an empty URI and a well-formed one fail, so the result here does not depend on the
        // URI's content.
        assertFalse(ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_LaunchURI_Stringb_StringbFlBrowserImp(string("http://localhost/"), false, browser));
    }

    @Test
    public void scenesArePushedAndDismissedWithTheirMessages() {
        List<java.lang.String> log = new ArrayList<>();
        Suite.Recorder below = new Suite.Recorder(app);
        Suite.Recorder dialog = new Suite.Recorder(app);
        below.events = log;
        dialog.events = log;
        ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_StartTransition_bScenei((byte) 3, below, -2);
        ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_StartTransition_bScenei((byte) 2, dialog, -2);
        // The Application's mObjects[5] holds the top scene, each scene's mObjects[4] the one
        // beneath it, and mShorts[4] the depth.
        assertSame(dialog, app.mObjects[5]);
        assertSame(below, dialog.mObjects[4]);
        assertEquals(2, app.mShorts[4]);
        ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_Dismiss_i(7);
        // Each push sends message -117 with the transition's -2, and the dismiss sends -117 with
        // its 7; the depth then falls from 2 to 1.
        assertEquals(Arrays.asList("-117:-2", "-117:-2", "-117:7"), log);
        assertEquals(1, app.mShorts[4]);

        // the last scene's dismiss detaches it
        app.mObjects[5] = below;
        ca_lanredex_flight_Highlander_ca_lanredex_flight_Scene_Dismiss_i(0);
        assertNull(app.mObjects[5]);
        assertNull(below.GetViewport());
        // After the last dismiss, mObjects[6] points back at the Application itself.
        assertSame(app, app.mObjects[6]);
    }

    @Test
    public void focusNotifiesTheLoserUpwardsThenTheGainerFromTheOutside() {
        List<java.lang.String> log = new ArrayList<>();
        Suite.Recorder[] tree = new Suite.Recorder[4];
        Highlander[] parents = {app, null, app, null};
        for (int i = 0; i < 4; i++) {
            tree[i] = new Suite.Recorder(parents[i] == null ? tree[i - 1] : parents[i]);
            tree[i].name = "abcd".substring(i, i + 1);
            tree[i].events = log;
        }
        // a and c under the Application, b under a, d under c
        app.Application_SetCurrentFocus_Component(tree[1]);
        app.Application_SetCurrentFocus_Component(tree[3]);
        app.Application_SetCurrentFocus_Component(tree[2]);
        app.Application_SetCurrentFocus_Component(tree[0]);
        app.Application_SetCurrentFocus_Component(tree[1]);
        // Traced: focusing b gains a then b; moving to d loses b then a before gaining c then d;
        // moving to c loses only d and gains c again; moving to a loses c and gains a; and moving
        // to b only gains b, with a not notified.
        assertEquals(Arrays.asList("gain a", "gain b", "lose b", "lose a", "gain c", "gain d", "lose d", "gain c",
                "lose c", "gain a", "gain b"), log);
    }

    @Test
    public void randomStaysWithinItsBoundsFromTheGlobalsSeed() {
        globals.mInts[0] = 1;
        // From seed 1 the first draw in the range 3 to 5 is 5.
        assertEquals(5, ca_lanredex_flight_Highlander_ca_lanredex_flight_FlMath_Random_ss((short) 3, (short) 5));
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 200; i++) {
            seen[ca_lanredex_flight_Highlander_ca_lanredex_flight_FlMath_Random_ss((short) 3, (short) 5) - 3] = true;
        }
        // Two hundred draws reach every value, so both bounds are inclusive.
        assertArrayEquals(new boolean[]{true, true, true}, seen);
        int seed = globals.mInts[0];
        assertEquals(9, ca_lanredex_flight_Highlander_ca_lanredex_flight_FlMath_Random_ss((short) 9, (short) 9));
        // A range of one value returns it without advancing the seed in mInts[0].
        assertEquals(seed, globals.mInts[0]);
    }

    @Test
    public void engineServicesAreMadeOnceAndKeptInTheGlobals() {
        Highlander sound = ca_lanredex_flight_Highlander_ca_lanredex_flight_SoundManager_Get_();
        Highlander vibration = ca_lanredex_flight_Highlander_ca_lanredex_flight_VibrationManager_Get_();
        Highlander browser = ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_GetInstance_();
        // Each getter stores its service in the globals: the browser at 2, sound at 4 and
        // vibration at 5, with slot 3 left null.
        assertArrayEquals(new Object[]{browser, null, sound, vibration}, Arrays.copyOfRange(globals.mObjects, 2, 6));
        assertSame(sound, ca_lanredex_flight_Highlander_ca_lanredex_flight_SoundManager_Get_());
        assertSame(vibration, ca_lanredex_flight_Highlander_ca_lanredex_flight_VibrationManager_Get_());
        // Repeated calls return the stored instance instead of making a new one.
        assertSame(browser, ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_GetInstance_());
    }

    @Test
    public void rectanglesAndVectorsAreCopiedAndTouchingEdgesDoNotIntersect() {
        short[] rect = ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_ssss_ssss((short) 1, (short) 2, (short) 10, (short) 20);
        short[] copy = ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_FlRect_s(rect);
        assertNotSame(rect, copy);
        assertArrayEquals(new short[]{1, 2, 10, 20}, copy);
        short[] vector = ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_ss_ss((short) 3, (short) -4);
        assertArrayEquals(new short[]{3, -4}, ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_Vector2_short_s(vector));
        assertFalse(ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_Intersects_ssssssss(
                (short) 0, (short) 0, (short) 10, (short) 10, (short) 10, (short) 0, (short) 5, (short) 5));
        assertTrue(ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_Intersects_ssssssss(
                (short) 0, (short) 0, (short) 10, (short) 10, (short) 9, (short) 9, (short) 5, (short) 5));
        int[] offsets = new int[3];
        for (byte flags = 0; flags < 3; flags++) {
            offsets[flags] = ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX_bss(flags, (short) 100, (short) 31);
        }
        // Traced with 100 and 31: flag 0 gives 0, flag 1 gives (100 - 31) / 2 = 34 by integer
        // division, and flag 2 gives 100 - 31 = 69.
        assertArrayEquals(new int[]{0, 34, 69}, offsets);
    }
}
