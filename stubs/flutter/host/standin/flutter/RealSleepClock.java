// Stand-in for the device clock's SystemClock.sleep (part of the Flutter host): under Robolectric
// SystemClock.sleep returns at once, so the app's worker loops that pace themselves with it (the
// desktop's once-a-second net info query, its 15 s network check) would spin. Here it sleeps for
// real, as on a device; the host's idle moves the main looper's clock on with real time.
package standin.flutter;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {

    /** Like Android's: the whole time, an interrupt is kept for the next interruptible call. */
    @Implementation
    protected static void sleep(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        for (long left; (left = end - System.nanoTime()) > 0; ) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
