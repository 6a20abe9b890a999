// Stand-in for per.goweii.anylayer.AnimatorHelper (AnyLayer library, not served here): ready-made
// content animators that fade the target while sliding it in from, or out to, one edge by its own
// size.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorHelper {

    private AnimatorHelper() {
    }

    public static Animator createBottomAlphaInAnim(View target) {
        return createSlideAlphaAnim(target, false, true);
    }

    public static Animator createBottomAlphaOutAnim(View target) {
        return createSlideAlphaAnim(target, false, false);
    }

    public static Animator createRightAlphaInAnim(View target) {
        return createSlideAlphaAnim(target, true, true);
    }

    public static Animator createRightAlphaOutAnim(View target) {
        return createSlideAlphaAnim(target, true, false);
    }

    /**
     * The offset is read from the target's size on every frame, so an in-animation that starts
     * before the first layout still slides once the size is known.
     */
    private static Animator createSlideAlphaAnim(final View target, final boolean fromRight, boolean in) {
        ValueAnimator animator = in ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float shown = (float) animation.getAnimatedValue();
                target.setAlpha(shown);
                if (fromRight) {
                    target.setTranslationX((1f - shown) * target.getWidth());
                } else {
                    target.setTranslationY((1f - shown) * target.getHeight());
                }
            }
        });
        return animator;
    }
}
