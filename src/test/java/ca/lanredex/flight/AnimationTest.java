/*
 * Drives key-frame controllers, timer sequences and jewel controllers by hand. The game thread is
 * paused, so only the test's own SendOnTime and OnTime calls move time. Sequences are short arrays
 * in the layout noted below. Most checks read the controlled component's fields or the calls a
 * Suite.Recorder logs.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost.*;
import static ca.lanredex.flight.StaticHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Jobs 7 to 9: key-frame animation, time systems and jewel animations, with the Application's time. */
public class AnimationTest {
    private Highlander app;

    @Before
    public void start() throws Exception {
        app = Suite.start();
        // Pausing the game thread stops it from sending real elapsed time to the Application
        // during a test.
        Suite.pauseGameThread();
    }

    // a key sequence: key count, values a key, bytes a value, shift, interpolation, loop period, cached key (-1), the times, the data

    private static KeyFrameController controller(Highlander controllee, int valueCode, short[] sequence) {
        // Binds the controller to a component and a value code, then sets the sequence directly
        // without serializing it.
        KeyFrameController controller = new KeyFrameController();
        controller.SetControlParameters(controllee, valueCode);
        controller.mKeySequence = sequence;
        return controller;
    }

    @Test
    public void keyFrameControllerReadFromAStreamMovesItsComponentInTheApplicationsTime() throws Exception {
        Shape shape = Suite.shape(app, 7, 7, 5, 5, 0, 0, 0);
        KeyFrameController controller = new KeyFrameController();
        controller.OnSerialize(Suite.stream(data -> {
            data.writeShort(0);
            data.writeInt(0);
            data.writeBoolean(true);
            data.writeShort(1);
        }, shape, new short[]{2, 2, 2, 0, 1, 0, -1, 0, 100, 0, 0, 100, 50}));
        app.Register(controller);
        app.SendOnTime(50, 50);
        app.UnRegister(controller);
        // Linear keys (0,0) at time 0 and (100,50) at 100; time 50 is halfway, giving (50,25).
        assertEquals(Arrays.asList(50, 25), Arrays.asList((int) shape.mShort2, (int) shape.mShort3));
    }

    @Test
    public void keyFrameValuesStepBlendAndLoopAndAreAppliedOnlyWhenChanged() {
        Suite.Recorder recorder = new Suite.Recorder(null);
        // step over 1-byte keys (5, -3) and (7, 9); a time before the first key gives the first
        KeyFrameController step = controller(recorder, 0, new short[]{2, 2, 1, 0, 0, 0, -1, 0, 10, 0x05FD, 0x0709});
        // At 9 the step still holds the first key, and the second 9 sets nothing because the value
        // is unchanged. At 10 it reaches the second key, and -5 falls before the first key.
        for (int time : new int[]{9, 9, 10, -5}) {
            step.OnTime(time, 0);
        }
        // linear over 2-byte keys (0, 0) and (6, -6), rounding half away from zero
        KeyFrameController linear = controller(recorder, 0, new short[]{2, 2, 2, 0, 1, 0, -1, 0, 4, 0, 0, 6, -6});
        // Keys at times 0 and 4: time 1 gives 1.5 and -1.5, rounded to 2 and -2; time 3 gives 4.5
        // and -4.5, rounded to 5 and -5.
        linear.OnTime(1, 0);
        linear.OnTime(3, 0);
        // 16.16 blend over 4-byte keys (0, 70000) and (1000, 0)
        controller(recorder, 0, new short[]{2, 2, 4, 0, 1, 0, -1, 0, 10, 0, 0, 1, 4464, 0, 1000, 0, 0}).OnTime(5, 0);
        // a 16 loop wraps the time, and blends from the last key back to the first
        KeyFrameController loop = controller(recorder, 0, new short[]{2, 1, 4, 0, 1, 16, -1, 0, 8, 0, 0, 0, 16});
        // 35 wraps to 3, which is 3/8 of the way from 0 to 16, giving 6. 12 is halfway from 16 at
        // time 8 back to 0 at 16, giving 8. -5 wraps to 11, giving 16 - 6 = 10.
        for (int time : new int[]{35, 12, -5}) {
            loop.OnTime(time, 0);
        }
        // Each controller's first OnTime logs a get before its first set.
        assertEquals(Arrays.asList("get", "set 5,-3", "set 7,9", "set 5,-3", "get", "set 2,-2", "set 5,-5",
                "get", "set 500,35000", "get", "set 6,0", "set 8,0", "set 10,0"), recorder.events);
    }

    @Test
    public void setKeyFrameWritesWhatGetKeyFrameValueReads() {
        for (int size : new int[]{1, 2, 4}) {
            // Two keys of two values, with times at indices 7 and 8 and data from index 9. The
            // eight data shorts leave room for 4-byte values.
            short[] sequence = new short[]{2, 2, (short) size, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            // 70000 needs four bytes; 100 fits both the 1-byte and 2-byte sizes.
            int second = size == 4 ? 70000 : 100;
            ca_lanredex_flight_KeyFrameSequence_SetKeyFrame_isi(1, (short) 30, new int[]{-2, second}, sequence);
            int[] values = new int[4];
            ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_iii(1, values, 0, sequence);
            // Key 0 is read into values[2..3]; it was never written, so it stays zero.
            ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_iii(0, values, 2, sequence);
            assertArrayEquals("size " + size, new int[]{-2, second, 0, 0}, values);
            // SetKeyFrame also writes key 1's time, which sits at index 8.
            assertEquals(30, sequence[8]);
        }
    }

    @Test
    public void timerSequenceInTheApplicationGivesEachObjectItsIntervalsTime() {
        TimerSequence timers = new TimerSequence(2);
        Suite.Recorder inInterval = new Suite.Recorder(null);
        Suite.Recorder direct = new Suite.Recorder(null);
        timers.RegisterInterval(inInterval, 100, 50);
        app.Register(timers);
        app.Register(direct);
        app.Register(direct);
        // The step ends at 160 after 20 ms, so it spans 140 to 160. The interval runs from 100 for
        // 50, so only 140 to 150 lies inside it: the time is clamped to 50 and the elapsed part is
        // 10.
        app.SendOnTime(160, 20);
        app.UnRegister(timers);
        app.UnRegister(direct);
        // The second Register of the same object is ignored: it gets a single event, and one
        // UnRegister removes it.
        assertFalse(app.TimeSystem_IsRegistered_TimeControlled(direct));
        assertEquals(Arrays.asList("time 50,10"), inInterval.events);
        assertEquals(Arrays.asList("time 160,20"), direct.events);
    }

    @Test
    public void timerSequenceClampsToOpenOrClosedIntervalsAndReusesFreedSlots() throws Exception {
        TimerSequence timers = new TimerSequence();
        timers.OnSerialize(Suite.stream(data -> Suite.shorts(data, 4, 100, 50, 10, 0x7FFF)));
        Suite.Recorder closed = new Suite.Recorder(null);
        Suite.Recorder open = new Suite.Recorder(null);
        timers.RegisterInterval(closed, 100, 50);
        timers.RegisterInterval(open, 10, 0x7FFF);
        // At 95 the closed interval has not begun, so only the open one gets 95 - 10 = 85. At 110
        // the closed one gets 10, with only its last 10 ms inside. At 1000 the closed interval is
        // over, while the 0x7FFF duration never ends, so the open one gets 990 unclamped.
        timers.SendOnTime(95, 10);
        timers.SendOnTime(110, 20);
        timers.SendOnTime(1000, 10);
        assertEquals(Arrays.asList("time 10,10"), closed.events);
        assertEquals(Arrays.asList("time 85,10", "time 100,20", "time 990,10"), open.events);

        timers.UnRegister(closed);
        assertTrue(timers.TimeSystem_IsRegistered_TimeControlled(open));
        // The freed first slot is taken again: its object list holds closed at 0, and its duration
        // 5 sits at index 1, after its start.
        timers.RegisterInterval(closed, 0, 5);
        assertSame(closed, timers.mHighlanderList[0].elementAt(0));
        assertEquals(5, timers.mStartDurationTimes[1]);
    }

    private JewelController jewel() {
        // A 10x10 sprite at (10,10) with two 10x10 elements. Its controllers for value codes 0 and
        // 7 have no sequence until SetAnimation gives one.
        IndexedSprite sprite = Suite.place(new IndexedSprite(), app, 10, 10, 10, 10);
        sprite.mBmpMap = new Highlander(37);
        sprite.mBmpMap.mObjects[1] = new short[]{0, 0, 0, 0, 0, 0, 10, 10, 0, 0, 0, 0, 0, 0, 10, 10};
        JewelController jewel = new JewelController(10, 10);
        jewel.mSprite = sprite;
        jewel.mPositionController = controller(sprite, 0, null);
        jewel.mFrameController = controller(sprite, 7, null);
        return jewel;
    }

    @Test
    public void jewelAnimationMovesFromItsFirstKeyAndUnRegisterLeavesItAtTheEnd() {
        JewelController jewel = jewel();
        assertTrue(jewel.SetAnimation(10, new short[]{2, 2, 2, 0, 1, 0, -1, 0, 100, 0, 0, 40, 0}, null));
        // Position keys are offsets from the sprite's place. The first key 0 leaves x at 10, time
        // 50 adds 40 * 50 / 100 = 20, and UnRegister applies the last key, 10 + 40 = 50.
        assertEquals(10, jewel.mSprite.mShort2);
        jewel.Register(app);
        app.SendOnTime(50, 50);
        assertEquals(30, jewel.mSprite.mShort2);
        jewel.UnRegister();
        assertEquals(50, jewel.mSprite.mShort2);
        assertFalse(app.TimeSystem_IsRegistered_TimeControlled(jewel.mPositionController));
    }

    @Test
    public void jewelTakesOnlyAHigherCodeOnAVisibleSpriteAndRegistersByCode() {
        JewelController jewel = jewel();
        short[] position = new short[]{2, 2, 2, 0, 0, 0, -1, 0, 100, 5, 5, 40, 40};
        short[] frames = new short[]{2, 1, 2, 0, 0, 0, -1, 0, 100, 0, 1};
        assertTrue(jewel.SetAnimation(3, position, frames));
        // A step from (5,5), so x becomes 10 + 5 = 15.
        assertEquals(15, jewel.mSprite.mShort2);
        // Code 2 is below the current 3, so it is refused; code 9 is refused while mShort0 is 0.
        assertFalse(jewel.SetAnimation(2, position, frames));
        jewel.mSprite.mShort0 = 0;
        assertFalse(jewel.SetAnimation(9, position, frames));
        jewel.mSprite.mShort0 = 1;

        TimerSequence timers = new TimerSequence(2);
        jewel.mStartTime = 20;
        jewel.Register(timers);
        // Code 3 registers only the position controller, in the first interval's list, with
        // mStartTime as that interval's start. Register then resets mStartTime to 0x7FFF.
        assertEquals(Arrays.asList(jewel.mPositionController, null), timers.mHighlanderList[0]);
        assertEquals(20, timers.mStartDurationTimes[0]);
        assertEquals(0x7FFF, jewel.mStartTime);
        // 150 minus the start 20 is 130, past the second key at 100, so the step gives 10 + 40 =
        // 50.
        timers.SendOnTime(150, 30);
        assertEquals(50, jewel.mSprite.mShort2);
        // code 3 snaps back to the first key when unregistered
        jewel.UnRegister();
        assertEquals(15, jewel.mSprite.mShort2);

        assertTrue(jewel.SetAnimation(7, position, frames));
        jewel.mFrameController.OnTime(100, 0);
        assertEquals(1, jewel.mSprite.mCurrentFrame);
        jewel.Register(timers);
        // Code 7 also registers the frame controller, ahead of the position one. UnRegister then
        // restores frame 0 and empties both places.
        assertEquals(Arrays.asList(jewel.mFrameController, jewel.mPositionController), timers.mHighlanderList[0]);
        jewel.UnRegister();
        assertEquals(0, jewel.mSprite.mCurrentFrame);
        assertEquals(Arrays.asList(null, null), timers.mHighlanderList[0]);
    }
}
