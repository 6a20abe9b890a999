// Stand-in for per.goweii.anylayer.AnyLayer (AnyLayer library, not served here): the factory of
// layers.
package per.goweii.anylayer;

import android.content.Context;

public final class AnyLayer {

    private AnyLayer() {
    }

    public static DialogLayer dialog(Context context) {
        return new DialogLayer(context);
    }
}
