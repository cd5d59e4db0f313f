/*
 * Crops the drawn image to a circle. onMeasure fits the largest square inside the padding, centred
 * along the longer side, and builds an opaque circle bitmap of that size. onDraw renders the image
 * into an offscreen layer, then draws the circle with DST_IN so only pixels under the circle
 * survive. The mask is recycled on detach and on each remeasure, and rebuilt as needed.
 */
package com.lorrelix.nbox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	RectF bounds = new RectF();
	Paint paint = new Paint();
	PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap circleBitmap;
	
	public CircleImageView(Context context) {
		super(context);
	}
	
	public CircleImageView(Context context, AttributeSet attrs ) {
		super(context, attrs);
	}
	
	static Bitmap createCircleBitmap(float radius){
		// Side length is rounded to the nearest pixel: radius 50.3 gives (int)101.1 = 101.
		Bitmap circle = Bitmap.createBitmap((int)(radius*2 + 0.5f), (int)(radius*2 + 0.5f), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(circle);
		Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
		p.setColor(0xffffcc44); // Should not be visible.
		c.drawCircle(radius, radius, radius, p );
		return circle;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		if( circleBitmap != null && !circleBitmap.isRecycled() ){
			circleBitmap.recycle();
		}
		
		super.onDetachedFromWindow();
	}

	@Override protected void onDraw(Canvas canvas) {
		
		// The offscreen layer keeps DST_IN from cutting into whatever the parent canvas already
		// holds.
		int layer = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// DST_IN keeps destination pixels scaled by the mask's alpha, which is why the mask's
		// colour never appears.
		paint.setXfermode(xfermode);
		// A mask recycled on detach is built again when the view is drawn after reattaching.
		if( circleBitmap != null && circleBitmap.isRecycled() ){
			circleBitmap = createCircleBitmap(bounds.height() / 2);
		}
		if( circleBitmap != null ){
			canvas.drawBitmap(circleBitmap, bounds.left, bounds.top, paint);
		}
		// Cleared so the shared paint carries no transfer mode past this draw.
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
	}

	@Override protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
		
		// Example: 200x100 content with no padding takes the else branch: left = 100 - 50 = 50,
		// top 0, so bounds span 50..150 by 0..100 and the radius is 50.
		if( height > width ){
			float left = getPaddingLeft();
			float top = (float)(height/2 + getPaddingTop()) - width/2;
			bounds.set(left, top, left+width, top+width);
		} else {
			float left = (float)(width/2 + getPaddingLeft()) - height/2;
			float top = getPaddingTop();
			bounds.set(left, top, left+height, top+height );
		}
		
		float radius = (bounds.bottom - bounds.top) / 2;
		
		// A new mask is built on every measure pass, so the previous one is recycled first. Empty
		// bounds get no mask.
		if( circleBitmap != null && !circleBitmap.isRecycled() ){
			circleBitmap.recycle();
		}
		
		circleBitmap = radius > 0 ? createCircleBitmap(radius) : null;
	}
}
