/*
 * Shows notification cards as a stack: the top card sits in front at full size, and each card
 * behind it is shrunk and pushed a little further down. Cards come from a BaseAdapter in position
 * order. getChildAt and addView are overridden so that index 0 is the top card and new cards join
 * at the bottom. Touches on the top card arrive through onCardTouch; a long horizontal drag leads
 * to showNext, whose animations end in removeTop. The animating flag blocks input in between, and
 * results go to the CardStackListener.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.util.DensityUtil;
import com.lorrelix.nbox.util.LogUtil;

public class CardStackView extends FrameLayout
implements Animation.AnimationListener, CardEventListener{
	
	public static boolean initialized = false;
	/**
	 * Adapter position of the next card to load; initView, appendNextCard and refresh move it.
	 */
	private int nextIndex;
	private BaseAdapter adapter;
	/**
	 * Scratch array for addView. Its four slots allow at most four cards: the three from initView
	 * plus one appended by showNext before removeTop drops the top.
	 */
	private View[] tempViews = new View[4];
	/**
	 * Top card taken out by removeTop; the next obtainCardView hands it to the adapter as
	 * convertView.
	 */
	private View recycledView = null;
	/**
	 * While true, onCardTouch, animateSwipe and showNext ignore input. removeTop,
	 * ResetAnimationListener and refresh clear it.
	 */
	boolean animating;
	/**
	 * touchSlop is in dp and becomes swipeThreshold in init. swipeSlop is compared directly with
	 * raw pixel distances in onCardTouch.
	 */
	private final int touchSlop = 30;
	private final int swipeSlop = 30;
	/**
	 * Pixel offset of the top card from its resting place, applied in onLayout while the card is
	 * dragged.
	 */
	int swipeX;
	int swipeY;
	public static float touchDownX = 0;
	public static float touchDownY = 0;
	/**
	 * Horizontal drag in pixels beyond which a release flings the card off; 30 dp, for example 90
	 * px at a density of 3.
	 */
	private int swipeThreshold;
	CardStackListener cardListener;
	boolean reachedBottom = false;
	int bottomOffset;
	Handler handler = null;
	private int moveCount = 0;
	private float rawDownX = 0;
	private float rawDownY = 0;
	
	// scale of each card in the stack, from the top card down
	private final float[] scales = new float[] {
	1.0f, 0.95f, 0.9025f, 0.85737497f, 0.81450623f, 0.7737809f, 0.7350918f};
	// vertical offset (in dp) of each card in the stack, from the top card down
	private final float[] offsets = new float[] {
	0, 7.6f, 14.82f, 21.67899f, 28.19505f, 34.385296f, 40.26603f};
	
	public CardStackView(Context context) {
	    super(context);
		init();
	}
	
	public CardStackView(Context context, AttributeSet attr) {
	    super(context, attr);
		init();
	}
	
	/**
	 * Centres a box of the given size horizontally on x, with its top at 0; y, scale and total do
	 * not change the result. For example, x 540 with width 900 gives left 90 and right 990.
	 */
	private Rect centeredRect(int x, int y, int width, int height, int scale, int total) {
		x -= width / 2;
		return new Rect(x, 0, x + width, 0 + height);
	}

	/**
	 * Moves a card from slot index to slot index - 1. It shifts up by the difference of the two
	 * offsets and grows around its centre by the ratio of the two scales. For index 1 that is 7.6
	 * dp up and a scale of 1 / 0.95, about 1.053. Fill-after holds the end state until removeTop
	 * clears it.
	 */
	private Animation createStackAnimation(int index) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
		        Animation.ABSOLUTE,0, Animation.ABSOLUTE, 0,
		        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, getOffset(index - 1) - getOffset(index));
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 
				getScale(index - 1) / getScale(index),
				1, getScale(index - 1) / getScale(index), 
		        Animation.RELATIVE_TO_SELF, 
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(true);
		animationSet.setDuration(200);
		animationSet.setStartOffset(0 * index);
		return animationSet;
	}

	private Animation createFadeInAnimation(int index) {
		Animation animation = new AlphaAnimation(0, 1);
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation.setStartOffset(0 * index);
		return animation;
	}
	
	/**
	 * AnimationSet(false) lets the fade and the stack move keep their own interpolators. The set
	 * is used for a card just appended at the bottom.
	 */
	private Animation createEnterAnimation(int index) {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(createFadeInAnimation(index));
		animationSet.addAnimation(createStackAnimation(index));
		animationSet.setFillAfter(true);
		return animationSet;
	}
	
	/**
	 * The top card is already laid out swipeX pixels to the side, so translating by -distanceX
	 * slides it back to the centre.
	 */
	private Animation createReturnAnimation(int distanceX) {
		Animation animation = new TranslateAnimation(
		        Animation.ABSOLUTE,0, Animation.ABSOLUTE, -distanceX,
		        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}
	
	/**
	 * Slides the card one full parent width out: left when swipeX is negative, otherwise right.
	 * With no drag, as in clearAll, cards go right.
	 */
	private Animation createFlingOffAnimation() {
		int dir = 1;
		if(swipeX<0)
			dir = -1;
		Animation animation = new TranslateAnimation(
		        Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, dir,
		        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		return animation;
	}
	
	/**
	 * ResetAnimationListener later clears animating and swipeX.
	 */
	final void animateSwipe(int distanceX) {
		if(animating || getChildCount() <= 0)
			return;
		Animation animation = createReturnAnimation(distanceX);
		animation.setAnimationListener(new ResetAnimationListener(this));
		animating = true;
		getChildAt(0).startAnimation(animation);
	}
	
	/**
	 * Runs after the showNext animations end, or directly from dismissTop. It clears every child's
	 * fill-after animation, then removes the top card and keeps it for reuse. removeView requests
	 * a new layout, and the following measure gives the remaining cards the scale and offset of
	 * their new slots.
	 */
	final void removeTop() {
		int count = getChildCount();
		Log.d("CardStackView", "removeTop() c "+ count);
		swipeX = 0;
		swipeY = 0;
		for (int i=0; i<count; i++) 
			getChildAt(i).clearAnimation();
		
		if (count > 0) {
			recycledView = getChildAt(0);
			((NotificationCardView)recycledView).hideKeyboard();
			if (cardListener != null)
				cardListener.expandToCenter();
			removeView(recycledView);
		}
		Log.d("CardStackView", "removeTop() getChildCount: "+ count);
		// onTopCardDeleted fires even when the stack was already empty; onAllCardDeleted follows
		// only when no card is left.
		if (cardListener != null) {
			cardListener.onTopCardDeleted();
			if (getChildCount()==0)
				cardListener.onAllCardDeleted();
		}
		// Clearing animating here is what lets touches through again after showNext. Resetting the
		// reply mask flag re-allows a downward drag on the new top card.
		animating = false;
		NotificationPresenter.getInstance().setReplyMaskShown(false);
	}
	
	/**
	 * Appends the next adapter card at the bottom first, so it can take part in the animation. The
	 * top card is flung off and each middle card moves up one slot. The bottom card moves up too,
	 * and also fades in if it was just appended. Example: with three cards and nextIndex 3 of 5,
	 * card 0 flies off, cards 1 and 2 move up, and card 3 fades in.
	 */
	public void showNext() {
		Log.d("CardStackView", "showNext()");
		if (animating) 
			return;

		boolean hasNewView = appendNextCard();
		int count = getChildCount();
		
		Animation animation = createFlingOffAnimation();
		getChildAt(0).setAnimation(animation);
		if (count > 1) {
			for (int i = 1; i < count - 1; i++) {
				animation = createStackAnimation(i);
				getChildAt(i).setAnimation(animation);
			}
			if(hasNewView) {
				animation = createEnterAnimation(count - 1);
			} else {
				animation = createStackAnimation(count-1);
			}
			animation.setAnimationListener(this);
			getChildAt(count - 1).setAnimation(animation);
		} else {
			// With a single card the fling carries the listener; otherwise only the bottom card's
			// animation does, so removeTop runs once.
			animation.setAnimationListener(this);
		}
		animating = true;
		Log.d("CardStackView", "start animation");
		// setAnimation only attaches the animations; this redraw starts them.
		invalidate();
	}

	/**
	 * The return value tells showNext whether to use the enter animation.
	 */
	public boolean appendNextCard() {
		Log.d("CardStackView", "appendNextToBottom()");
		if (adapter != null && nextIndex < adapter.getCount()) {
			addView(obtainCardView(nextIndex));
			nextIndex++;
			return true;
		}
		return false;
	}

	// children are kept in reverse order so that index 0 is the top card
	@Override
	public void addView(View child) {
		Log.d("CardStackView", "addView()");
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			tempViews[i] = getChildAt(i);
		}
		// The new card is stored after the current ones and re-added first in the loop below. It
		// therefore draws beneath, while the old top card, added last, stays on top. Example:
		// stack A over B plus C gives the ViewGroup order C, B, A.
		tempViews[count] = child;
		removeAllViews();
		for (int i = count; i >= 0; i--) {
			super.addView(tempViews[i]);
			tempViews[i] = null;
		}
	}

	@Override
	public boolean onCardLongClick(View card) {
		Log.d("CardStackView", "onCardLongClick(), mlistner: " + cardListener);
        if (cardListener == null) {
            return false;
        }
        return cardListener.onCardStackLongClick(card);
	}
	
	/**
	 * Resets the shared initialized flag and converts the 30 dp threshold to pixels for this
	 * display.
	 */
	private void init() {
		Log.i("CardStackView", "CardStackView init");
		initialized = false;
		swipeThreshold = DensityUtil.dpToPx(
				getContext(), touchSlop);
	}
	
	/**
	 * Loads up to three cards from adapter position 0 and leaves nextIndex at the number loaded.
	 * It adds without removing children, so refresh clears them first. If the new top card allows
	 * swiping down and both listener and handler are set, the listener hears of the drop-down
	 * state on a later message.
	 */
	public void initView() {
		Log.d("CardStackView", "initView()");
		swipeX = 0;
		swipeY = 0;
		if (adapter != null) {
			nextIndex = 0;
			while (nextIndex < 3 && nextIndex < adapter.getCount()) {
				addView(obtainCardView(nextIndex));
				nextIndex++;
			}
		}
        if(getChildCount() > 0
				&& ((NotificationCardView) getChildAt(0)).getAssociatedNotification().canSwipeDown
				&& cardListener != null
				&& handler != null) {
			handler.post(new NotifyCardsRunnable(this));
		}
	}
	
	public BaseAdapter getAdapter() {
		return adapter;
	}
	
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		initView();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Deferred with post so views are not removed from inside the animation callback.
		post(new RemoveTopRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Every card gets the same centred rectangle; the stacked look comes from the scale and
		// translation set in onMeasure. Only the top card is shifted by the drag and registered as
		// this view's card source, so whichever card becomes top receives events after the next
		// layout.
		int cX = getWidth() / 2;
		int cY = getHeight() / 2;
		int childCount = getChildCount();
		
		if (childCount == 0)
			return;
		
		Rect rect = centeredRect(cX, cY, 
				getChildAt(0).getMeasuredWidth(), 
				getChildAt(0).getMeasuredHeight(), 
				0, childCount);
		for (int i = 0; i < childCount; i++) {
			if (i == 0) {
				getChildAt(i).layout(rect.left+swipeX, rect.top+swipeY, rect.right+swipeX, rect.bottom+swipeY);
				((AbstractCardView)getChildAt(i)).setOnCardEventListener(this);
			} else {
				getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = 0;
		int measuredHeight = 0;
		int childCount = getChildCount();
		if (childCount == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		for (int i=0; i<childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		measuredWidth = getChildAt(0).getMeasuredWidth();
		// Leaves room below the top card for the slot 3 offset, 21.679 dp. An EXACTLY spec that is
		// larger wins.
		measuredHeight = (int) (getChildAt(0).getMeasuredHeight() + getOffset(3));
		if (MeasureSpec.getSize(widthMeasureSpec) > measuredWidth
				&& MeasureSpec.getMode(widthMeasureSpec) 
				== MeasureSpec.EXACTLY) {
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getSize(heightMeasureSpec) > measuredHeight
				&& MeasureSpec.getMode(heightMeasureSpec) 
				== MeasureSpec.EXACTLY) {
			measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		
		// Slot visuals are applied on each measure, so after a removal the remaining cards take
		// their new slots. Slot 2, for example, gets scale 0.9025 and moves 14.82 dp down.
		for (int i = 0; i < childCount; i++) {
			float scale = getScale(i);
			float offset = getOffset(i);
			getChildAt(i).setScaleX(scale);
			getChildAt(i).setScaleY(scale);
			getChildAt(i).setTranslationY(offset);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	public void onCardTouch(View v, MotionEvent event) {
		if(animating || !(v instanceof AbstractCardView))
			return;

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			((AbstractCardView) v).setIsMovingX(false);
			((AbstractCardView) v).setIsMovingY(false);
			((AbstractCardView) v).setIsLongClick(false);
			reachedBottom = false;
			// How far the card can be dragged down before its bottom meets the stack's bottom.
			bottomOffset = getHeight() - ((AbstractCardView) v).getBottom();
			// Drops any fill-after return animation so the card follows the finger from its
			// laid-out place.
			v.clearAnimation();
			rawDownX = event.getRawX();
			rawDownY = event.getRawY();
			moveCount = 0;
			requestLayout();
			break;
		case MotionEvent.ACTION_MOVE:
			if(((AbstractCardView) v).getIsLongClick()){
				LogUtil.log("CardStackView", "onCardTouch getIsLongClick true return");
				return;
			}
			// Raw screen coordinates are used because the card moves during the drag, which would
			// shift event.getX.
			int swiperX = (int) (event.getRawX() - rawDownX);
			int swiperY = (int) (event.getRawY() - rawDownY);
			// The first axis to pass 30 px locks in. Each lock requires the other axis to be
			// unlocked, so a drag moves along one axis only. A vertical lock also needs a downward
			// drag, a card that allows it, and no reply mask.
			if(!((AbstractCardView) v).getIsMovingX()
					&& !((AbstractCardView) v).getIsMovingY()
					&& Math.abs(swiperX)>swipeSlop) {
				LogUtil.log("CardStackView", "onCardTouch setIsMovingX true");
				((AbstractCardView) v).setIsMovingX(true);
			}
			if(((NotificationCardView) v).getAssociatedNotification().canSwipeDown
					&& !((AbstractCardView) v).getIsMovingY()
					&& !((AbstractCardView) v).getIsMovingX()
					&& !NotificationPresenter.getInstance().isReplyMaskShown()
					&& swiperY > swipeSlop){
				((AbstractCardView) v).setIsMovingY(true);
			}
			if(((AbstractCardView)v).getIsMovingX()) {
				swipeX = swiperX;
				requestLayout();
			}
			if(((AbstractCardView)v).getIsMovingY()) {
				// Clamped to 0..bottomOffset. With bottomOffset 200, a drag of 250 gives swipeY
				// 200 and sets reachedBottom.
				if(swiperY < 0)
					swiperY = 0;
				else if(swiperY >= bottomOffset) {
					swiperY = bottomOffset;
					reachedBottom = true;
				}
				swipeY = swiperY;
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(((AbstractCardView) v).getIsMovingX()) {
				// At density 3 a 100 px drag flings the card and a 60 px drag slides it back. Both
				// actions are posted to run after this event.
				if(Math.abs(swipeX) > swipeThreshold) {
					post(new ShowNextRunnable(this));
				} else {
					post(new SwipeOffsetRunnable(this));
				}
			}
			if(((AbstractCardView)v).getIsMovingY()) {
				// Reaching the bottom opens the reply or access layout; a nonzero offset is reset
				// either way.
				if(reachedBottom) {
					post(new DropDownTipRunnable(this, v));
				}
				if(swipeY!=0)
					post(new ResetOffsetRunnable(this));
			}
			break;
		}
	}
	
	@Override
	public void onCardClick(View view) {
		// The card has handled the tap, so the window is asked to close.
		if(cardListener!=null)
			cardListener.onDestroyRequested();	
	}
	
	@Override
	public void onImportantIconClick(View card, View iconView) {
		if(cardListener!=null)
			cardListener.onImportantIconClick(card, iconView);
	}

	/**
	 * Cancels running animations, then rebuilds from position 0, or keeps the top card while the
	 * reply mask is shown.
	 */
	public void refresh() {
		int childNum = 3;
		LogUtil.log("CardStackView", "refresh");
		if(animating){
			for(int i=0; i<getChildCount(); i++) {
				getChildAt(i).clearAnimation();
			}
			animating = false;
		}
		if(!NotificationPresenter.getInstance().isReplyMaskShown()) {
			LogUtil.log("CardStackView", "refresh getIsReplying false");
			removeAllViews();
			initView();
		} else {
			LogUtil.log("CardStackView", "refresh getIsReplying true");
			// childNum becomes min(3, child count). Example with three cards and five items: cards
			// 2 and 1 go, positions 1 and 2 return, and nextIndex ends at 3.
			if(childNum >= getChildCount())
				childNum = getChildCount();
			// getChildAt is reversed, so i counts from the top card: every card below the one being
			// replied to is removed, then refilled from position 1 on, as far as the adapter goes.
			for(int i=childNum-1; i>0; i--)
				removeView(getChildAt(i));
			if(adapter != null)
				for(nextIndex=1; nextIndex<childNum && nextIndex<adapter.getCount(); nextIndex++)
					addView(obtainCardView(nextIndex));
		}
	}
	
	/**
	 * Slots past the tables get full size and no offset. Each listed scale is 0.95 times the one
	 * above, and each offset step is 7.6 dp times the same factor.
	 */
	private float getScale(int index) {
		return index < scales.length ? scales[index] : 1.0f;
	}

	private float getOffset(int index) {
		return index < offsets.length ? DensityUtil.dpToPx(
				getContext(), offsets[index]) : 0.0f;
	}

	/**
	 * recycledView is cleared so a removed card is offered as convertView only once.
	 */
	private View obtainCardView(int index) {
		Log.d("CardStackView", "getView() " + index);
		View view = adapter.getView(index, recycledView, this);
		recycledView = null;
		return view;
	}

	/**
	 * Reverses indices so that 0 is the last ViewGroup child, which draws on top; the rest of this
	 * class relies on this order.
	 */
	@Override
	public View getChildAt(int index) {
		return super.getChildAt(getChildCount() - index - 1);
	}

	/**
	 * Removes the top card at once, without the fling animation.
	 */
	public void dismissTop() {
		removeTop();
	}
	
	/**
	 * Flings every card off, each starting 200 ms after the one above (0, 200, 400 ms). The
	 * dismiss listener sits on the top card, so onClearAll fires before the lower cards finish.
	 */
	public void clearAll() {
		Animation animation;
		Log.d("CardStackView", "clearAll()");
		// animating stays true until removeTop or refresh clears it.
		animating = true;
		int childCount = getChildCount();
		for(int i=0; i<childCount; i++) {
			animation = createFlingOffAnimation();
			animation.setStartOffset(200*i);
			animation.setInterpolator(new AccelerateInterpolator());
			getChildAt(i).setAnimation(animation);
			if(i==0)
				animation.setAnimationListener(new DismissAnimationListener(this));
		}
		invalidate();
	}

	public void setCardStackListener(CardStackListener listener) {
		this.cardListener = listener;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
}
