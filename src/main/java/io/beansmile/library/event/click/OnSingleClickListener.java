/*
 * Click listener that drops clicks arriving within 500 ms of the last accepted one and passes the
 * rest to onSingleClick.
 */
package io.beansmile.library.event.click;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick = -INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Clicks at 1000, 1300 and 1600 ms: the second is dropped and the third passes, because
        // the gap is measured from the last accepted click.
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
