/*
 * A hand-driven clock in seconds that starts at creation time and moves only when a caller changes
 * it.
 */
package net.renroria.mobile.android.ztrack.time;

public class DummyTimeProvider implements ITimeProvider {
	private long time;

	public DummyTimeProvider() {
		time = System.currentTimeMillis() / 1000;
	}

	@Override
	public long now() {
		return time;
	}

	/**
	 * Adds i times 60 seconds, so a negative i moves the clock back.
	 */
	public void passedMinutes(int i) {
		this.time = this.time + i * 60;
	}

	public void passedSeconds(int i) {
		this.time = this.time + i;
	}

	public void setTime(long i) {
		this.time = i;
	}
}
