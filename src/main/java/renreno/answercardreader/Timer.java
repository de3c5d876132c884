package renreno.answercardreader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls onTimer on the main thread once for every millisecond between start and stop. ScanningModeActivity moves
 * its scan line 1 px a tick and gives up after 30 * 1000 ticks, that is after 30 seconds. Main-thread messages can
 * be held until the next frame, so each run makes up the ticks of the milliseconds that have passed since the last.
 */
public class Timer {
    private static final long PERIOD_MS = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnTimer onTimer;
    private boolean running;
    private long last;

    private final Runnable tick = new Runnable() {
        public void run() {
            handler.postDelayed(this, PERIOD_MS);
            long now = SystemClock.uptimeMillis();
            for (; last < now && running; last += PERIOD_MS) {
                onTimer.onTimer();
            }
        }
    };

    public Timer(OnTimer onTimer) {
        this.onTimer = onTimer;
    }

    public void start() {
        running = true;
        last = SystemClock.uptimeMillis();
        handler.postDelayed(tick, PERIOD_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public interface OnTimer {
        void onTimer();
    }
}
