// Stand-in for KProgressHUD (com.kaopiz:kprogresshud), which no registry here serves: a dialog with a
// spinning arc and its label on a dark rounded panel, over a dimmed screen.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

    /**
     * Only the indeterminate spinner exists here; KProgressHUD also offers pie, annulus and bar
     * styles that show progress.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    // One turn of the spinner at animation speed 1.
    private static final long TURN_MILLIS = 1000;

    private final Dialog dialog;
    private final TextView labelView;
    private final SpinView spinView;
    private int animationSpeed = 1;
    private float dimAmount = 0;

    private KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        spinView = new SpinView(context);
        int spinSize = Math.round(40 * density);

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.setVisibility(View.GONE);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = Math.round(20 * density);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
        background.setCornerRadius(10 * density);
        panel.setBackground(background);
        panel.addView(spinView, new LinearLayout.LayoutParams(spinSize, spinSize));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = Math.round(10 * density);
        panel.addView(labelView, labelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // SPIN_INDETERMINATE, the one style there is, is the spinner built in the constructor.
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        animationSpeed = scale;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        dialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * Each call restarts the spin and shows the dialog again; KProgressHUD itself does nothing
     * while already showing, and it offers isShowing, which this stub lacks.
     */
    public KProgressHUD show() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(TURN_MILLIS / animationSpeed);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spinView.startAnimation(spin);
        dialog.show();
        return this;
    }

    public void dismiss() {
        spinView.clearAnimation();
        dialog.dismiss();
    }

    /** Three quarters of a white ring; the rotation animation turns it. */
    private static final class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();

        SpinView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(bounds, 0, 270, false, paint);
        }
    }
}
