/*
 * Builds a horizontal row of dot views in the constructor, one per digit, and repaints them
 * whenever the level changes. setIndicatorLevel clamps the level, and updateDots then gives the
 * first level dots the active drawable and the rest the plain one. XML attributes can set the
 * count, starting level, size, margin, both drawables and the error animation; any missing
 * drawable or animation is built in code. wrongPasscode starts the animation and raises a flag.
 * The animation's end callback clears the flag and resets the level to 0, so callers can poll
 * isAnimationInProgress to ignore input until the reset.
 */
package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Row of dots, one per passcode digit; the first "level" dots are filled. Without attributes it
 * shows four dots.
 */
public class PasscodeIndicator extends LinearLayout {
    /**
     * Number of dot views created; it is assigned only in the constructor, so the row never grows
     * or shrinks, and it is the upper bound for the level.
     */
    private int indicatorLength;
    /**
     * Count of filled dots. The value read from XML is used as is until the first
     * setIndicatorLevel call; updateDots treats anything above the length as all filled and
     * anything below 1 as none.
     */
    private int indicatorLevel;
    private Drawable background;
    private Drawable backgroundActive;
    /**
     * Played on the whole row; one instance is reused, so its listener is attached once here.
     */
    private Animation wrongAnimation;
    /**
     * Set by wrongPasscode and cleared only by the animation's end callback.
     */
    private boolean animationInProgress = false;

    public PasscodeIndicator(Context context) {
        this(context, null);
    }

    public PasscodeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Converts the dp defaults to pixels: at density 2.0, 14 dp dots with 10 dp margins become
        // 28 px and 20 px.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.PasscodeIndicator);
        indicatorLength = a.getInt(R$styleable.PasscodeIndicator_indicator_length, 4);
        indicatorLevel = a.getInt(R$styleable.PasscodeIndicator_indicator_level, 0);
        int size = a.getDimensionPixelSize(R$styleable.PasscodeIndicator_indicator_size, (int) (14 * density));
        int margin = a.getDimensionPixelSize(R$styleable.PasscodeIndicator_indicator_margin, (int) (10 * density));
        background = a.getDrawable(R$styleable.PasscodeIndicator_indicator_background);
        backgroundActive = a.getDrawable(R$styleable.PasscodeIndicator_indicator_background_active);
        int animationId = a.getResourceId(R$styleable.PasscodeIndicator_indicator_animation, 0);
        // Every attribute is read before this call, since the TypedArray must not be used after it
        // is recycled.
        a.recycle();

        if (background == null) {
            // Empty dot: light grey fill with a dark grey ring.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFE0E0E0);
            dot.setStroke((int) (2 * density), 0xFF616161);
            background = dot;
        }
        if (backgroundActive == null) {
            // Filled dot: solid blue.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF1565C0);
            backgroundActive = dot;
        }
        if (animationId != 0) {
            wrongAnimation = AnimationUtils.loadAnimation(context, animationId);
        } else {
            // A short sideways shake.
            wrongAnimation = new TranslateAnimation(0, 12 * density, 0, 0);
            // CycleInterpolator(3) swings the offset both ways around zero, up to 12 dp, three
            // times within 400 ms, so each back-and-forth lasts about 133 ms.
            wrongAnimation.setDuration(400);
            wrongAnimation.setInterpolator(new CycleInterpolator(3));
        }
        wrongAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationInProgress = false;
                // Empties the dots once the shake is over, so the next entry starts from zero.
                setIndicatorLevel(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // These children are the only ones updateDots walks. Each dot is size by size pixels with
        // the same margin on all four sides.
        for (int i = 0; i < indicatorLength; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(dot, lp);
        }
        // Paints the starting level read from XML.
        updateDots();
    }

    public int getIndicatorLength() {
        return indicatorLength;
    }

    public void setIndicatorLevel(int level) {
        // With a length of 4, a level of 6 becomes 4 and -1 becomes 0, so decrementIndicatorLevel
        // at zero stays at zero.
        indicatorLevel = Math.max(0, Math.min(level, indicatorLength));
        updateDots();
    }

    public void decrementIndicatorLevel() {
        setIndicatorLevel(indicatorLevel - 1);
    }

    /**
     * Shakes the row; when the animation ends the dots are emptied.
     */
    public void wrongPasscode() {
        // The flag is raised before the animation starts, so a caller checking right after this
        // call already sees it.
        animationInProgress = true;
        startAnimation(wrongAnimation);
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    private void updateDots() {
        // With a level of 2 and four dots, dots 0 and 1 get the active drawable and dots 2 and 3
        // the plain one.
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own copy so the shared drawables' state is not mixed between dots.
            Drawable drawable = i < indicatorLevel ? backgroundActive : background;
            // Every repaint builds new drawable instances for all dots, not only the ones that
            // changed.
            getChildAt(i).setBackground(drawable.getConstantState().newDrawable().mutate());
        }
    }
}
