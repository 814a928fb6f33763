// Stand-in for TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable), which no registry here serves:
// a rounded tile in the given colour with the text (a letter) drawn in white in its middle.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;
import java.util.Locale;

public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder, String text, int color) {
        super(new RoundRectShape(radii(builder.radius), null, null));
        getPaint().setColor(color);
        // No size of its own: the tile fills the view it is set on.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = builder.toUpperCase ? text.toUpperCase(Locale.getDefault()) : text;
        // The text is always white here; the library's Builder also has textColor, which defaults
        // to white.
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static float[] radii(float radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    /** The chain builder().beginConfig()...endConfig().roundRect(radius).build(text, color). */
    public static class Builder {
        private boolean toUpperCase;
        /**
         * Typeface.DEFAULT when useFont is not called, whereas the library's Builder defaults to
         * sans-serif-light.
         */
        private Typeface font = Typeface.DEFAULT;
        private int radius;

        private Builder() {
        }

        public Builder beginConfig() {
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder roundRect(int radius) {
            this.radius = radius;
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
