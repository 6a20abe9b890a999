// Stand-in for per.goweii.anylayer.DialogLayer (AnyLayer library, not served here): a dialog
// showing the given layout, set up by chained calls. It is built on the first show and reused
// after a dismiss.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DialogLayer extends Layer {

    private final Context context;
    private int contentLayoutId;
    private float backgroundBlurScale;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private int gravity = Gravity.CENTER;
    private AnimatorCreator contentAnimator;
    private final List<OnClickListener> clickListeners = new ArrayList<>();
    private final List<int[]> clickViewIds = new ArrayList<>();

    private Dialog dialog;
    private View content;
    private boolean showing;
    private Animator running;

    public DialogLayer(Context context) {
        this.context = context;
    }

    public DialogLayer contentView(int layoutId) {
        this.contentLayoutId = layoutId;
        return this;
    }

    /**
     * Blurs what lies behind the dialog as a blur over the background shrunk to this scale would:
     * the smaller the scale, the stronger the blur. 0 means no blur.
     */
    public DialogLayer backgroundBlurScale(float scale) {
        this.backgroundBlurScale = scale;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    /** Where the content sits on the screen, a Gravity value. */
    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** The last creator set is the one used. */
    public DialogLayer contentAnimator(AnimatorCreator creator) {
        this.contentAnimator = creator;
        return this;
    }

    public DialogLayer onClick(OnClickListener listener, int... viewIds) {
        clickListeners.add(listener);
        clickViewIds.add(viewIds);
        return this;
    }

    @Override
    public DialogLayer show() {
        if (showing) {
            return this;
        }
        if (dialog == null) {
            build();
        }
        showing = true;
        if (running != null) {
            running.cancel();
        }
        dialog.show();
        running = contentAnimator == null ? null : contentAnimator.createInAnimator(content);
        if (running != null) {
            running.start();
        }
        return this;
    }

    @Override
    public boolean isShow() {
        return showing;
    }

    /** The dialog window goes once the out-animation has finished. */
    @Override
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (running != null) {
            running.cancel();
        }
        running = contentAnimator == null ? null : contentAnimator.createOutAnimator(content);
        if (running == null) {
            dialog.dismiss();
            return;
        }
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A show during the animation cancels it and keeps the window.
                if (!showing) {
                    dialog.dismiss();
                }
            }
        });
        running.start();
    }

    @Override
    public <V extends View> V getView(int id) {
        return content == null ? null : content.<V>findViewById(id);
    }

    private void build() {
        // This stub shows the content in its own Dialog window, whereas AnyLayer's DialogLayer
        // adds its views to the activity's decor view, so window gravity, blur flags and back-key
        // handling here follow Dialog rules.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated into a throw-away parent so the layout's own root size is kept.
        content = LayoutInflater.from(context).inflate(contentLayoutId, new FrameLayout(context), false);
        dialog.setContentView(content, content.getLayoutParams());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        if (backgroundBlurScale > 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.setBlurBehindRadius(Math.round(1f / backgroundBlurScale));
            window.setAttributes(attributes);
        }
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !cancelableOnClickKeyBack;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showing = false;
            }
        });
        for (int i = 0; i < clickListeners.size(); i++) {
            final OnClickListener listener = clickListeners.get(i);
            for (int viewId : clickViewIds.get(i)) {
                content.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(DialogLayer.this, v);
                    }
                });
            }
        }
    }
}
