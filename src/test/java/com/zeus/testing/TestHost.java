package com.zeus.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/**
 * Test support: lets the SDK's worker threads (Volley, the work thread, the stand-in SDKs) answer
 * while the main looper runs what they post, as a device would.
 */
public final class TestHost {

	public interface Condition {
		boolean met();
	}

	private TestHost() {
	}

	/** Runs the main looper for the given time, letting other threads work meanwhile. */
	public static void settle(long millis) {
		// 50 ms per step, so settle(120) runs three steps, i.e. 150 ms.
		for (long t = 0; t < millis; t += 50) {
			step();
		}
	}

	/** Runs the main looper until the condition is met or maxMillis pass; answers the condition. */
	public static boolean settleUntil(Condition condition, long maxMillis) {
		// The condition is checked before each step and once more at the end, so a last step's
		// result still counts.
		for (long t = 0; t < maxMillis; t += 50) {
			if (condition.met()) {
				return true;
			}
			step();
		}
		return condition.met();
	}

	private static void step() {
		try {
			// The real sleep lets worker threads run. idleFor then advances the main looper's
			// clock by the same 50 ms and runs what came due.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
