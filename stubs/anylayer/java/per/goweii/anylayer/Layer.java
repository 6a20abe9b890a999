// Stand-in for per.goweii.anylayer.Layer (AnyLayer library, not served here): a layer of UI shown
// over an activity, with its content animations and click listeners.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

public abstract class Layer {

    /** Makes the animators that bring the content in on show and take it out on dismiss. */
    public interface AnimatorCreator {
        Animator createInAnimator(View target);

        Animator createOutAnimator(View target);
    }

    public interface OnClickListener {
        void onClick(Layer layer, View v);
    }

    public abstract Layer show();

    /** True from show until dismiss (or a cancel by touch or back key). */
    public abstract boolean isShow();

    public abstract void dismiss();

    /** A view of the content, found by id; null before the first show. */
    public abstract <V extends View> V getView(int id);
}
