// Stand-in for the phone's display (part of the Flutter host): under Robolectric a SurfaceView never
// gets a surface. Here its holder hands out a valid surface, and once the view is attached its
// callbacks hear surfaceCreated and surfaceChanged with the view's size, as on a device.
package standin.flutter;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = SurfaceView.class, isInAndroidSdk = false)
public class LiveSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView surfaceView;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        surfaceView.post(() -> {
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, surfaceView.getWidth(), surfaceView.getHeight());
            }
        });
    }

    private static class Holder extends FakeSurfaceHolder {
        // Robolectric's native graphics leave a texture's surface without a native object.
        private final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
