/*
 * Looks up the platform Vibrator service once at construction and runs it for the fixed 40
 * millisecond pulse on every vibrate call.
 */
package app.feedback;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short vibration that confirms a key press.
 */
public class HapticFeedback {
    private static final long DURATION_MS = 40;

    private final Vibrator vibrator;

    public HapticFeedback(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        vibrator.vibrate(DURATION_MS);
    }
}
