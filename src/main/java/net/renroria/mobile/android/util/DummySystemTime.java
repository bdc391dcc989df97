/*
 * Clock that returns whatever time was last set, and zero until setTime is called.
 */
package net.renroria.mobile.android.util;

public class DummySystemTime implements SystemTimeInterface {
    private long time;

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long currentTimeMillis() {
        return time;
    }
}
