package com.talvetra.momomediaext;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomoMediaEngineTest {
    private final List<Integer> mEvents = new ArrayList<>();
    private MomoMediaEngine mEngine;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        mEngine = new MomoMediaEngine(activity);
        mEngine.setPushListener((event, param) -> mEvents.add(event));
    }

    private List<Integer> events() {
        shadowOf(Looper.getMainLooper()).idle();
        return mEvents;
    }

    @Test
    public void pushStartsPublishesAndStops() {
        mEngine.setPushUrl("rtmp://localhost/live/stream");
        mEngine.startPush();
        assertTrue(mEngine.isPushing());
        mEngine.stopPush();
        assertFalse(mEngine.isPushing());
        assertEquals(asList(4203, 4204, 4205), events());
    }

    @Test
    public void pushWithoutUsableUrlIsNetworkError() {
        mEngine.setPushUrl("not a url");
        mEngine.startPush();
        assertEquals(asList(-4201), events());
    }
}
