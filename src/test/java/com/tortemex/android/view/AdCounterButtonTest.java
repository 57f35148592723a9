/*
 * Runs AdCounterButton's countdown from start to finish through a listener that records each
 * callback as text in one list. A total of 3 gives a start event, ticks for 2, 1 and 0, and then a
 * single finish. A start while counting adds nothing, and a reset after the countdown has stopped
 * reports no second finish. A reset during a running countdown ends it at once with one finish.
 */
package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrevia.common.view.counter.OnTickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.TestBackend;

/** The ad's skip button: it counts the seconds down, tells its listener, and is idle again at zero. */
@RunWith(RobolectricTestRunner.class)
public class AdCounterButtonTest {

    @Test
    public void countsDownToZeroThenFinishesOnce() {
        final List<String> calls = new ArrayList<>();
        AdCounterButton button = new AdCounterButton(RuntimeEnvironment.getApplication());
        button.setTotalTime(3);
        button.setOnTickListener(new OnTickListener() {
            @Override
            public void onStart(int seconds) {
                calls.add("start " + seconds);
            }

            @Override
            public void onTick(int seconds) {
                calls.add("tick " + seconds);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        button.start();
        assertFalse(button.isIdle());
        button.start(); // ignored while counting
        // Waits through the real countdown, allowing up to 15 s for a 3 s total.
        TestBackend.await("countdown end", Duration.ZERO, 15, () -> calls.contains("finish"));
        // Ticks run from total minus one down to zero, so a total of 3 yields five entries once
        // start and finish are counted.
        assertEquals("[start 3, tick 2, tick 1, tick 0, finish]", calls.toString());
        assertTrue(button.isIdle());
        button.reset(); // already stopped: no second finish
        assertEquals(5, calls.size());

        // a new countdown runs the full total again
        calls.clear();
        button.start();
        // Start is reported immediately with the full total, before any tick.
        assertEquals("[start 3]", calls.toString());
        button.reset();
        // A reset while counting finishes straight away, skipping the remaining ticks.
        assertEquals("[start 3, finish]", calls.toString());
    }
}
