/*
 * A round view that shows either a number or an icon with a coloured ring behind it. setIcon draws
 * a ring, tinted with the icon's average colour, onto a mutable background bitmap and uses that
 * bitmap as the icon's background. setNum shows the number and hides the icon. The bitmap is made
 * in the constructor and recycled and set to null in onDetachedFromWindow, and setIcon draws onto
 * it through drawIconBackground.
 */
package com.lorrelix.nbox.view.smallwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.nbox.R;

public class SmallBall extends FrameLayout
{
    private TextView numText;

    private ImageView iconView;
    private Paint paint=new Paint();
    private Bitmap background;

    public SmallBall(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.small_ball_layout, this);
        this.numText = ((TextView)findViewById(R.id.num));
        this.iconView = ((ImageView)findViewById(R.id.icon));
        this.paint.setColor(Color.RED);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        // Decoded resources are immutable and a Canvas needs a mutable bitmap, so a mutable
        // ARGB_8888 copy is kept and the decoded source is recycled.
        Bitmap source = BitmapFactory.decodeResource(getResources(),R.drawable.small_big_circle_purple);
        this.background = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        ViewGroup.LayoutParams layoutParams = this.iconView.getLayoutParams();
        // Worked numbers for the resize below: at densityDpi 420 with a height of 48 px,
        // rint(2.625) is 3, and 160 * 3 * 48 / 420 = 23040 / 420, which integer division makes 54.
        // The division comes last, so the only truncation is at the end.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Rescale the icon size to the density bucket nearest to the device's density
        layoutParams.height =  layoutParams.width = 160 * (int)Math.rint(displayMetrics.densityDpi / 160.0D) *  layoutParams.height   / displayMetrics.densityDpi;
        this.iconView.setLayoutParams(layoutParams);
    }

    // Averages the RGB channels over all pixels and returns the result as an opaque color
    private int averageColor(BitmapDrawable drawable)
    {
        // A null drawable or bitmap gives 0, a fully transparent colour, so the ring drawn with it
        // does not show.
        int color = 0;
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Alpha is ignored, so transparent pixels still count with their RGB values. The
                // int sums overflow past about 8.4 million pixels at channel value 255.
                int greenSum = 0;
                int blueSum = 0;
                int redSum = 0;
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        int pixel = bitmap.getPixel(x, y);
                        redSum += (pixel >> 16 & 0xFF);
                        greenSum += (pixel >> 8 & 0xFF);
                        blueSum += (pixel & 0xFF);
                    }
                }

                int count = width * height;
                // An average of 0 to 255 already fits, so the mask does not change it: for two
                // pixels with blue 255 and 0, 255 / 2 gives 127.
                int blue = blueSum / count & 0xFF;
                int green = greenSum / count & 0xFF;
                int red = redSum / count & 0xFF;
                // Opaque: red 255 with green and blue 0 gives 0xFFFF0000.
                color = Color.rgb(red, green, blue);
            }
        }
        return color;
    }

    /**
     * Draws onto the shared background bitmap and returns that same bitmap, which is never
     * cleared, so earlier rings remain. A drawable that is not a BitmapDrawable (an adaptive app
     * icon, say) is first drawn into a bitmap of its intrinsic size for the ring's colour.
     */
    private Bitmap drawIconBackground(Drawable drawable)
    {
        Canvas canvas = new Canvas(this.background);
        float width = this.background.getWidth();
        float height = this.background.getHeight();
        float size;
        if (width < height)
            size = width;
        else
            size = height;
        // Sizes scale with the smaller side: for a 100 px side, the radius is 38 px and the stroke
        // is 2.8 px.
        float radius = size * 0.38F;
        float strokeWidth = size * 0.028F;
        this.paint.setStrokeWidth(strokeWidth);
        if (drawable != null && !(drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            // The drawable's own bounds are saved and restored, so drawing it into the temporary
            // bitmap does not move it where it is shown.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            drawable.setBounds(bounds);
            drawable = new BitmapDrawable(getResources(), bitmap);
        }
        // A null drawable passes the cast as null, and averageColor then returns 0.
        this.paint.setColor(averageColor((BitmapDrawable)drawable));
        canvas.drawCircle(width / 2.0F, height / 2.0F, radius, this.paint);
        return this.background;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory at once, and the null marks that the bitmap is gone.
        if (this.background != null)
        {
            this.background.recycle();
            this.background = null;
        }
    }

    public void setIcon(Drawable drawable)
    {
        this.iconView.setImageDrawable(drawable);
        // Each call wraps the same shared background bitmap in a new BitmapDrawable.
        this.iconView.setBackground(new BitmapDrawable(getResources(),drawIconBackground(drawable)));
        this.numText.setVisibility(View.INVISIBLE);
        this.iconView.setVisibility(View.VISIBLE);
    }

    public void setNum(int num)
    {
        // The number is shown only if the layout had a num view, but the icon is hidden in either
        // case.
        if (this.numText != null)
        {
            this.numText.setText(String.valueOf(num));
            this.numText.setVisibility(View.VISIBLE);
        }
        this.iconView.setVisibility(View.INVISIBLE);
    }

}
