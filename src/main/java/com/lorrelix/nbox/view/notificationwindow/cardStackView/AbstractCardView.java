/*
 * Base class for a card in the stack. It installs its own click, long-click and touch listener
 * objects. Those objects read the card's drag flags, then call the subclass's handle methods and
 * the CardEventListener that the stack registers. CardStackView sets movingX, movingY and
 * isLongClick while a finger is down, and the click and long-click listeners check them so taps
 * are ignored during a drag.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbstractCardView extends FrameLayout {

    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private boolean canMove;
    private boolean canClick;
    private boolean isLongClick;
    boolean movingX = false;
    boolean movingY = false;
    /**
     * Null until CardStackView lays this card out as its top card, so each listener checks it
     * before use.
     */
    public CardEventListener eventListener;
    public final Context context;

    public AbstractCardView(Context context) {
        super(context);
        longClickListener = new CardLongClickListener(this);
        clickListener = new CardClickListener(this);
        touchListener = new CardTouchListener(this);
        this.context = context;
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        setOnLongClickListener(longClickListener);
        setOnClickListener(clickListener);
        setOnTouchListener(touchListener);
    }

    abstract void handleClick(View view);
    abstract boolean handleLongClick(View view);
    /**
     * The result becomes onTouch's return value; true consumes the event, so the view's own click
     * and long-click detection does not run.
     */
    abstract boolean handleTouch(View v, MotionEvent event);


    public boolean getCanClick(){
        return canClick;
    }
    public boolean getCanMove(){
        return canMove;
    }
    public boolean getIsLongClick(){
        return isLongClick;
    }
    public boolean getIsMovingX(){
        return movingX;
    }
    public boolean getIsMovingY(){
        return movingY;
    }

    public void setCanClick(boolean c){
        canClick = c;
    }
    public void setCanMove(boolean m){
        canMove = m;
    }
    public void setIsLongClick(boolean l){
        isLongClick = l;
    }
    public void setIsMovingX(boolean m){
        movingX = m;
    }
    public void setIsMovingY(boolean m){
        movingY = m;
    }
    public void setOnCardEventListener(CardEventListener listener){
        eventListener = listener;
    }
}
