/*
 * An ExpandableListView whose child rows are SlideView items that can be swiped sideways. On touch
 * down it makes the touched child row the active one and closes the row that was active before.
 * While the active row is open or swiping, moves go only to that row and are consumed, so the list
 * does not scroll. All other events go to the active row and then to normal list handling, and a
 * tap without movement closes the active child row.
 */
package com.lorrelix.nbox.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class SlideDeleteExpandableListView extends ExpandableListView {

    /**
     * The row view captured at the last touch down on a child row; a touch on a group header
     * leaves it unchanged.
     */
    private SlideView activeItemView;
    private boolean moved;
    /**
     * A flat list position, as returned by pointToPosition; it starts at 0.
     */
    private int activePosition;

    public SlideDeleteExpandableListView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SlideDeleteExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideDeleteExpandableListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * getChildAt takes the offset from the first visible row, so a position scrolled off screen
     * has no view and is left alone. true snaps the row shut at once; false animates it shut.
     */
    private void setItemSwipeState(int position, boolean collapse) {
        SlideView itemView = (SlideView) getChildAt(position
                - getFirstVisiblePosition());
        if (itemView != null) {
            itemView.setItemCollapsed(collapse);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;

                int actionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // getExpandableListPosition turns the flat position into a packed group/child
                // value, and its type tells a group header from a child row.
                int actionPositionType = getPackedPositionType(getExpandableListPosition(actionPosition));

                int activePositionType = getPackedPositionType(getExpandableListPosition(activePosition));
                // Touching another row animates the old child row closed, because false takes the
                // collapseItem path.
                if(actionPosition!=activePosition && activePositionType == PACKED_POSITION_TYPE_CHILD) {
                    setItemSwipeState(activePosition, false);
                }

                // only child rows can be swiped
                if(actionPositionType == PACKED_POSITION_TYPE_CHILD) {
                    // Child row views are cast to SlideView here, so every child row must be a
                    // SlideView.
                    activeItemView = (SlideView) getChildAt(actionPosition
                            - getFirstVisiblePosition());
                    activePosition = actionPosition;
                    Log.i("ExpandableListView", "FocusedItemView=" + activeItemView);
                } else {
                    // A touch on a group header snaps the open child row shut at once.
                    if(activePositionType == PACKED_POSITION_TYPE_CHILD) {
                        setItemSwipeState(activePosition, true);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                moved = true;
                // The row takes the move and true is returned before the forwarding below, so
                // handleTouch runs once for this event and the list does not scroll.
                if (activeItemView != null && (activeItemView.swipeState == SlideView.EXPANDED || activeItemView.swipeState == SlideView.SWIPING)) {
                    activeItemView.handleTouch(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A down followed by an up with no move in between is a tap, and it snaps the
                // active child row shut.
                if(!moved) {
                    activePositionType = getPackedPositionType(getExpandableListPosition(activePosition));
                    if (activePositionType == PACKED_POSITION_TYPE_CHILD) {
                        setItemSwipeState(activePosition, true);
                    }
                }
                break;
            default:
                break;

        }
        // Down reaches the row here, which starts its drag tracking, and up reaches it here too,
        // so the row can settle open or closed.
        if (activeItemView != null) {
            activeItemView.handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

}
