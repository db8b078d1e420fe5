package com.valdatro.BeatMP3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The README's start: launches BeatMP3 through its lifecycle, prints its log lines, and destroys it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(BeatMP3.class).setup().destroy();
	}
}
