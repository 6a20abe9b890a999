// Stand-in for the phone's camera (part of the Flutter host): Robolectric's camera never delivers
// preview frames. Here a previewing camera hands its preview callback one grey NV21 frame of the
// chosen preview size every 100 ms on the main looper, as a device's camera does on the thread that
// opened it.
package standin.flutter;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(value = Camera.class, isInAndroidSdk = false)
public class LiveCamera extends ShadowCamera {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isPreviewing() || isReleased()) {
                return;
            }
            Camera.Size size = getParameters().getPreviewSize();
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(nv21, (byte) 128);
            invokePreviewCallback(nv21);
            handler.postDelayed(this, 100);
        }
    };

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, 100);
    }
}
