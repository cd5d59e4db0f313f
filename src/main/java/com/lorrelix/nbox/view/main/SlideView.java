/*
 * A horizontal LinearLayout row that scrolls its content left to reveal an action area itemWidth
 * pixels wide. handleTouch, fed by the list, turns finger deltas into a scroll clamped between 0
 * and itemWidth. On lift it snaps open or closed through a Scroller, which computeScroll advances
 * frame by frame. swipeState holds COLLAPSED, SWIPING or EXPANDED, and the optional listener hears
 * the state on touch down and on lift.
 */
package com.lorrelix.nbox.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorrelix.nbox.R;

public class SlideView extends LinearLayout {
    private Context context;
    private Scroller scroller;
    /**
     * 120 is replaced in init by the slide_delete_item_width dimension, rounded to pixels.
     */
    private int itemWidth = 120;
    /**
     * The previous event's coordinates; every action updates them at the end of handleTouch, so
     * each delta is measured from the last event.
     */
    private int lastX = 0;
    private int lastY = 0;
    private ItemActionListener listener;
    public static final int EXPANDED = 2;
    public static final int COLLAPSED = 0;
    public static final int SWIPING = 1;
    public int swipeState=COLLAPSED;

    public SlideView(Context context) {
        super(context);
        init();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        scroller = new Scroller(context);
        setOrientation(HORIZONTAL);
        itemWidth = Math.round(getResources().getDimension(
                R.dimen.slide_delete_item_width));
    }

    /**
     * Only the horizontal position moves, over 300 ms; postInvalidate leads to computeScroll,
     * which steps the Scroller.
     */
    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        scroller.startScroll(scrollX, 0, delta, 0, 300);
        postInvalidate();
    }

    public void collapseItem() {
        if (getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
    }

    /**
     * true jumps to scroll 0 at once; false animates there, or does nothing if the row is already
     * at 0.
     */
    public void setItemCollapsed(boolean collapsed) {
        if(collapsed) {
            scrollTo(0, 0);
        } else {
            collapseItem();
        }
    }

    @Override
    public void computeScroll() {

        // computeScrollOffset is true while the scroll is still running, so each frame scrolls and
        // then asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void handleTouch(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int dx = x - lastX;
        int dy = y - lastY;
        int scrollX = getScrollX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle in progress, so the drag picks up from where the
                // content is now.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if(listener != null) {
                    // The listener gets SWIPING on touch down, COLLAPSED when the row settles closed
                    // and EXPANDED when it settles open.
                    listener.onItemAction(this, SWIPING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // only mostly horizontal drags move the item
                if (Math.abs(dx) < Math.abs(dy)*4) {
                    break;
                }
                // A leftward drag (negative dx) raises scrollX and reveals more of the right side.
                // Example: scrollX 50 and dx -20 give 70, which is then clamped to the range 0 to
                // itemWidth.
                int newScrollX = scrollX - dx;
                if (dx != 0)  {
                    if (newScrollX < 0) {
                        newScrollX = 0;
                    } else if (newScrollX > itemWidth) {
                        newScrollX = itemWidth;
                    }
                    this.scrollTo(newScrollX, 0);
                    if (newScrollX > 0) {
                        swipeState = SWIPING;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                int newWidth = 0;
                // Reached only if no move since the row opened has set SWIPING; the row then
                // closes without notifying the listener.
                if(swipeState == EXPANDED) {
                    collapseItem();
                    swipeState = COLLAPSED;
                    break;
                }

                // snap open once dragged past a quarter of the delete area
                if ((scrollX - 0.25 * itemWidth) > 0) {
                    newWidth = itemWidth;
                }
                smoothScrollTo(newWidth, 0);
                // swipeState is updated here only when a listener is set; without one, it stays as
                // the moves left it.
                if(listener !=null) {
                    listener.onItemAction(this, (newWidth==0) ? COLLAPSED : EXPANDED);
                    if(newWidth==0) {
                        swipeState = COLLAPSED;
                    } else {
                        swipeState = EXPANDED;
                    }
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
    }

}
