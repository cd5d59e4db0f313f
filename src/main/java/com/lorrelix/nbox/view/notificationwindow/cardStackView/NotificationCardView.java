/*
 * A card in a card stack that shows one notification, with layers for the normal content, a reply
 * bar, a layer for marking important contacts, and an accessibility prompt. setNotification binds
 * a notification and resets every layer and flag, so one card can be rebound to another stack
 * position. The click, long-click and reply listeners then read the fields it filled. A long click
 * toggles importance mode with a circular reveal centred on the touch point that CardStackView
 * recorded, and turns off move and click while the layer is up. The reveals run for 400 ms, and
 * the hiding ones set the view GONE at their end through HideViewAnimatorListener.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.animation.Animator;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.accessibility.MyAccessibilityService;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.FontUtil;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;

public class NotificationCardView extends AbstractCardView
{
  private static final String TAG = "NotificationCardView";

  private View cardView;
  private View.OnClickListener impClickListener;
  private RelativeLayout normalLayout;
  private TextView contactName;
  private LinearLayout sendButton;
  private ImageView dropDown;
  private LinearLayout replyLayout ;
  private ImageView secondaryIcon;
  private TextView titleText;
  private LinearLayout openAccessLayout;
  private TextView messageText;
  /**
   * Null until setNotification gets a non-null notification, and every handler returns early while
   * it is null.
   */
  NotificationInfo notification;
  /**
   * True while the important-contact layer is shown. handleLongClick toggles it, and
   * ImportantClickListener or a rebind sets it false.
   */
  boolean importanceMode;
  LinearLayout setContactLayout;
  ImageView importantIcon;
  /**
   * The package's app icon, kept so the main icon can go back to it when a contact is not or no
   * longer important.
   */
  Drawable defaultIcon;
  ImageView icon;
  EditText replyText;

  public NotificationCardView(Context context) {
    super(context);
    // Built before initViews, because initViews attaches this listener to the important icon.
    impClickListener = new ImportantClickListener(this);
    initViews();
  }

  void initViews() {
    // With this card as the root, the layout is attached to the card and inflate returns the card,
    // so the lookups below search the card's own children.
    cardView = LayoutInflater.from(context).inflate(R.layout.notification_view, this);
    normalLayout = (RelativeLayout) cardView.findViewById(R.id.normalLayout);
    setContactLayout = (LinearLayout) cardView.findViewById(R.id.setContactLayout);
    openAccessLayout = (LinearLayout)cardView.findViewById(R.id.openAccessLayout);

    importantIcon = (ImageView) cardView.findViewById(R.id.ivImp);
    contactName = (TextView) cardView.findViewById(R.id.tvContactName);
    secondaryIcon = (ImageView) cardView.findViewById(R.id.notification_icon2);
    icon = (ImageView) cardView.findViewById(R.id.notification_icon);
    titleText = (TextView) cardView.findViewById(R.id.notification_title);
    messageText = (TextView) cardView.findViewById(R.id.notification_message);

    sendButton = (LinearLayout)cardView.findViewById(R.id.sendButton);
    replyText = (EditText)cardView.findViewById(R.id.replyText);
    replyLayout = (LinearLayout)cardView.findViewById(R.id.replyLayout);
    dropDown = (ImageView)cardView.findViewById(R.id.drop_down);

    importantIcon.setOnClickListener(impClickListener);
  }

  public void setNotification(NotificationInfo notification, int index)
  {
    // Move and click are reset before the null check, so even a null bind leaves the card movable
    // and clickable.
    setIsMovingX(false);
    setCanMove(true);
    setCanClick(true);

    if (notification == null)
    {
      Log.e(TAG, "setNotification(), notificaiton is NULL");
      return;
    }

    this.notification = notification;
    this.importanceMode = false;
    // The main icon starts as the app icon; only an important contact with a large icon replaces
    // it below.
    defaultIcon = AppDataManager.getInstance().getAppIcon(notification.packageName);
    icon.setImageDrawable(defaultIcon);
    if (notification.largeIcon != null) {

      secondaryIcon.setImageBitmap(notification.largeIcon);
    }
    else {
      secondaryIcon.setImageDrawable(defaultIcon);

    }
    contactName.setText(notification.title);
    // For packages that isQqApp accepts, the contact name is extractQqName applied to the title
    // rather than the raw title.
    if (ImportantContactsPresenter.isQqApp(notification.packageName)) {
      contactName.setText(ImportantContactsPresenter.extractQqName(notification.title));
    }
    titleText.setText(notification.title);
    messageText.setText(notification.content);

    if (ImportantContactsPresenter.getInstance().isImportantContact(notification) && (notification.largeIcon != null)) {
      icon.setImageBitmap(notification.largeIcon);
    }

    if (!ImportantContactsPresenter.getInstance().isImportantContact(notification)) {
      Log.i(TAG, "isImportantContact notification pkg:" + notification.packageName + " name:" + notification.title);
      Log.i(TAG, "isImportantContact false");
      importantIcon.setImageResource(R.drawable.imp);
    } else {
      Log.i(TAG, "isImportantContact notification pkg:" + notification.packageName + " name:" + notification.title);
      Log.i(TAG, "isImportantContact true");
      importantIcon.setImageResource(R.drawable.imp_n);
    }

    // This only ever sets replyEnabled to true; a notification already marked keeps the flag even
    // if the service is later off.
    if (notification.canReply && MyAccessibilityService.isServiceEnabled(getContext())) {
      notification.replyEnabled = true;
    }

    // Index 0 is treated as the top card: only it, and only for a repliable notification, shows
    // the drop-down.
    if (notification.canReply && (index == 0)) {
      dropDown.setVisibility(View.VISIBLE);
    }
    else {
      dropDown.setVisibility(View.GONE);
    }
    // All layers go back to the normal state, because a rebound card may still show the reply bar,
    // contact layer or prompt from its previous use.
    replyLayout.setVisibility(View.GONE);
    setContactLayout.setVisibility(View.GONE);
    openAccessLayout.setVisibility(View.GONE);
    normalLayout.setVisibility(View.VISIBLE);
    normalLayout.setBackgroundResource(R.drawable.bg1);

    // A new listener is made for each bind so that it sends to the notification that was just
    // bound.
    sendButton.setOnClickListener(new ReplySendClickListener(this, notification));
    FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), replyText);
  }

  @Override
  boolean handleLongClick(View view) {
    Log.i(TAG, "onCardLongClick");
    if (notification == null) {
      Log.e(TAG, "onCardStackLongClick(),mNotification == null");
      return false;
    }
    // Records that the contact-adding hint has been seen once any long click reaches a bound card.
    PreferenceUtil.putBoolean(this.context, "HasShowContactAddTips", true);
    if (!this.importanceMode) {
      Log.i(TAG, "in setting importance contact state");
      this.importanceMode = true;
      // The layer is made visible before the reveal starts, so the reveal has a visible view to
      // animate.
      this.setContactLayout.setVisibility(View.VISIBLE);
      showCircleReveal(this.setContactLayout);
      setCanMove(false);
      setCanClick(false);
    } else {
      Log.i(TAG, "not in setting importance contact state");
      this.importanceMode = false;
      // Leaving by long click keeps a large icon only for a contact that is still important.
      if (!ImportantContactsPresenter.getInstance().isImportantContact(this.notification)) {
        this.icon.setImageDrawable(this.defaultIcon);
      }

      hideCircleReveal(this.setContactLayout);
      setCanMove(true);
      setCanClick(true);
    }
    // Returning true marks the long click as handled.
    return true;
  }

  @Override
  boolean handleTouch(View view, MotionEvent event) {
    // Returning false leaves every touch unhandled here.
    return false;
  }

  public void showKeyboard() {
    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(this.replyText, 0);
  }

  @Override
  void handleClick(View view)
  {
    if (notification == null) {
      Log.e(TAG, "onCardStackClick(), mNotification == null");
      return;
    }
    // While the accessibility prompt covers the card, a tap opens the service settings instead of
    // the notification.
    if (openAccessLayout.getVisibility() == View.VISIBLE) {
      MyAccessibilityService.openServiceSettings(getContext());
    } else {
      PendingIntent pendingIntent = notification.contentIntent;
      try {
        // A canceled or null contentIntent ends up in the catch and is only logged.
        pendingIntent.send();
      } catch (Exception e) {
        LogUtil.error(TAG, "pendingIntent send error:", e);
      }
    }
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(this.replyText.getWindowToken(), 0);
  }

  void showCircleReveal(View view) {
    // The radius is the distance from the touch point to the farthest corner, so the full circle
    // covers the view: for a 400 by 200 view touched at (100, 50), hypot(300, 150) is about 335.4.
    float finalRadius = (float)Math.hypot(Math.max(view.getWidth() - CardStackView.touchDownX, CardStackView.touchDownX), Math.max(view.getHeight() - CardStackView.touchDownY, CardStackView.touchDownY));

    Animator revealAnimatorShow = ViewAnimationUtils.createCircularReveal(view, (int)CardStackView.touchDownX, (int)CardStackView.touchDownY, 0.0F, finalRadius);
    revealAnimatorShow.setInterpolator(new AccelerateDecelerateInterpolator());
    revealAnimatorShow.setDuration(400L);
    revealAnimatorShow.start();
  }

  public void hideReplyLayout() {
    replyLayout.setVisibility(View.GONE);
    normalLayout.setBackgroundResource(R.drawable.bg1);
  }

  void hideCircleReveal(View view) {
    float finalRadius = (float)Math.hypot(Math.max(view.getWidth() - CardStackView.touchDownX, CardStackView.touchDownX), Math.max(view.getHeight() - CardStackView.touchDownY, CardStackView.touchDownY));

    // This is the reveal run backwards, from the full radius down to zero at the same touch point.
    Animator revealAnimatorHide = ViewAnimationUtils.createCircularReveal(view, (int)CardStackView.touchDownX, (int)CardStackView.touchDownY, finalRadius, 0.0F);
    revealAnimatorHide.setInterpolator(new AccelerateDecelerateInterpolator());
    revealAnimatorHide.setDuration(400L);
    revealAnimatorHide.start();
    // The listener is added after start but still gets the end event, because the animation ends
    // on a later frame.
    revealAnimatorHide.addListener(new HideViewAnimatorListener(this, view));
  }


  public void showReplyLayout() {
    LogUtil.debug("NotificationCardView","showReplyLayout");
    this.replyLayout.setVisibility(VISIBLE);
    dropDown.setVisibility(View.GONE);
    // Focus goes to the reply field before the keyboard request, so the soft input opens for that
    // field.
    replyText.requestFocus();
    this.showKeyboard();
    normalLayout.setBackgroundResource(R.drawable.card_normal_bkg2);
    // Set true here and cleared by ReplySendClickListener after a send.
    NotificationPresenter.getInstance().setReplyMaskShown(true);
    Analytics.logEvent("quick_reply_use");
  }

  void collapseToImportantIcon(View view) {
    // The centre is measured on the ivImp found inside the given view, in that view's own
    // coordinates.
    ImageView iconView = (ImageView)view.findViewById(R.id.ivImp);
    int cx = (iconView.getLeft() + iconView.getRight()) / 2;
    int cy = (iconView.getTop() + iconView.getBottom()) / 2;
    Log.i(TAG, "levey x:" + cx + " y:" + cy);
    // The radius is the distance from that centre to the view's top-left corner: a centre at (300,
    // 40) gives about 301.8.
    float finalRadius = (float)Math.hypot(cx, cy);

    Animator revealAnimatorHide = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0.0F);
    revealAnimatorHide.setInterpolator(new AccelerateDecelerateInterpolator());
    revealAnimatorHide.setDuration(400L);
    revealAnimatorHide.start();
    revealAnimatorHide.addListener(new HideViewAnimatorListener(this, view));
  }

  /**
   * The prompt stays until the card is bound again: setNotification shows normalLayout again.
   */
  public void showAccessLayout() {
    openAccessLayout.setVisibility(View.VISIBLE);
    normalLayout.setVisibility(View.GONE);
  }

  public boolean isInImportanceMode()
  {
    return importanceMode;
  }

  public NotificationInfo getAssociatedNotification() {
    return notification;
  }
}
