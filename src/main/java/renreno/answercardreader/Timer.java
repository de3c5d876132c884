package renreno.answercardreader;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTimer on the main thread once every millisecond between start and stop. ScanningModeActivity moves
 * its scan line 1 px a tick and gives up after 30 * 1000 ticks, that is after 30 seconds.
 */
public class Timer {
    private static final long PERIOD_MS = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnTimer onTimer;

    private final Runnable tick = new Runnable() {
        public void run() {
            handler.postDelayed(this, PERIOD_MS);
            onTimer.onTimer();
        }
    };

    public Timer(OnTimer onTimer) {
        this.onTimer = onTimer;
    }

    public void start() {
        handler.postDelayed(tick, PERIOD_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public interface OnTimer {
        void onTimer();
    }
}
