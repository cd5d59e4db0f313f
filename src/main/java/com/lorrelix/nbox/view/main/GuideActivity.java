/*
 * Runs a four-page animated intro that is shown before the main screen. onResume reads a stored
 * flag: once it is set, it forwards to MainActivity; otherwise it sets the flag and binds the
 * views. The first page's animations start only in onWindowFocusChanged, because they need
 * laid-out view sizes and screen positions. Each ACTION_UP touch advances currentPage from 1
 * toward 4, swaps the blue page dot, starts the next page's title slide and image animations, and
 * then clears the previous page's animations. The per-page methods share a few animation helpers,
 * and each helper hands its animation to a listener object built with this activity.
 */
package com.lorrelix.nbox.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.util.FontUtil;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.NotificationUtil;

public class GuideActivity extends Activity {

    /**
     * Only onTouchEvent advances this, one step per ACTION_UP, and it stops at 4 because page 4
     * has no branch that moves it further.
     */
    int currentPage = 1;
    boolean busy;
    LinearLayout page1TitleLayout;
    LinearLayout page2TitleLayout;
    LinearLayout page3TitleLayout;
    LinearLayout page4TitleLayout;
    LinearLayout finalTitleLayout;
    ImageView smallBall;
    ImageView backgroundPhone;
    TextView guideButton;

    ImageView page1Image1;
    ImageView page1Image2;
    ImageView page1Image3;
    ImageView page1Icon;

    ImageView page2Image;
    ImageView page2Icon;

    ImageView page3Image;
    ImageView page3Icon;

    ImageView page4Image;
    ImageView page4Icon;

    ImageView dotImage1;
    ImageView dotImage2;
    ImageView dotImage3;
    ImageView dotImage4;

    /**
     * Set before showFirstPage runs, so the window regaining focus later (for example after a
     * dialog closes) does not replay the first page.
     */
    boolean introStarted;

    /**
     * Every lookup targets activity_guide, so this must run after setContentView in onCreate; it
     * is called from onResume only when the guide flag was not yet set.
     */
    void bindViews() {
        busy = false;

        page1TitleLayout = (LinearLayout) findViewById(R.id.page1_title_layout);
        page2TitleLayout = (LinearLayout) findViewById(R.id.page2_title_layout);
        page3TitleLayout = (LinearLayout) findViewById(R.id.page3_title_layout);
        page4TitleLayout = (LinearLayout) findViewById(R.id.page4_title_layout);
        finalTitleLayout = (LinearLayout) findViewById(R.id.final_title_layout);
        smallBall = (ImageView) findViewById(R.id.small_ball);
        backgroundPhone = (ImageView) findViewById(R.id.bkg_phone);
        guideButton = (TextView) findViewById(R.id.guide_button);

        page1Image1 = (ImageView) findViewById(R.id.page1_image1);
        page1Image2 = (ImageView) findViewById(R.id.page1_image2);
        page1Image3 = (ImageView) findViewById(R.id.page1_image3);
        page1Icon = (ImageView) findViewById(R.id.page1_icon);

        page2Image = (ImageView) findViewById(R.id.page2_image);
        page2Icon = (ImageView) findViewById(R.id.page2_icon);

        page3Image = (ImageView) findViewById(R.id.page3_image);
        page3Icon = (ImageView) findViewById(R.id.page3_icon);

        page4Image = (ImageView) findViewById(R.id.page4_image);
        page4Icon = (ImageView) findViewById(R.id.page4_icon);

        dotImage1 = (ImageView) findViewById(R.id.dot_image_1);
        dotImage2 = (ImageView) findViewById(R.id.dot_image_2);
        dotImage3 = (ImageView) findViewById(R.id.dot_image_3);
        dotImage4 = (ImageView) findViewById(R.id.dot_image_4);
        // Only the first dot starts enabled, matching currentPage 1; onTouchEvent moves the blue
        // highlight by swapping dot images, not by changing the enabled state.
        dotImage1.setEnabled(true);
        dotImage2.setEnabled(false);
        dotImage3.setEnabled(false);
        dotImage4.setEnabled(false);

        guideButton.setOnClickListener(new GuideNextClickListener(this));
    }

    /**
     * pageNum names the incoming page: 2 replaces the page 1 title, 3 replaces page 2 and 4
     * replaces page 3; any other value only logs and returns with nothing animated. The incoming
     * layout's two TextViews get the Helvetica typeface and their strings before it slides in.
     */
    void animateTitleChange(int pageNum, int outDuration, int outDelay, int inDuration, int inDelay) {
        LinearLayout fromTitleLayout;
        LinearLayout toTitleLayout;
        LogUtil.log("GuideActivity", "showAnimationTitleChange pageNum:" + pageNum + " duration1:" + outDuration + " delay1:" + outDelay + " duration2:" + inDuration + " delay2:" + inDelay);
        if (pageNum == 2) {
            fromTitleLayout = page1TitleLayout;
            toTitleLayout = page2TitleLayout;
            TextView title1TextView = (TextView) page2TitleLayout.findViewById(R.id.title1);
            TextView title2TextView = (TextView) page2TitleLayout.findViewById(R.id.title2);
            FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), title1TextView, title2TextView);
            title1TextView.setText(getResources().getText(R.string.guide_page2_title1));
            title2TextView.setText(getResources().getText(R.string.guide_page2_title2));
        } else if (pageNum == 3) {
            fromTitleLayout = page2TitleLayout;
            toTitleLayout = page3TitleLayout;
            TextView title1TextView = (TextView) page3TitleLayout.findViewById(R.id.title1);
            TextView title2TextView = (TextView) page3TitleLayout.findViewById(R.id.title2);
            FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), title1TextView, title2TextView);
            title1TextView.setText(getResources().getText(R.string.guide_page3_title1));
            title2TextView.setText(getResources().getText(R.string.guide_page3_title2));
        } else if (pageNum == 4) {
            fromTitleLayout = page3TitleLayout;
            toTitleLayout = page4TitleLayout;
            TextView title1TextView = (TextView) page4TitleLayout.findViewById(R.id.title1);
            TextView title2TextView = (TextView) page4TitleLayout.findViewById(R.id.title2);
            FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), title1TextView, title2TextView);
            title1TextView.setText(getResources().getText(R.string.guide_page4_title1));
            title2TextView.setText(getResources().getText(R.string.guide_page4_title2));
        } else {
            LogUtil.log("GuideActivity", "wrong pageNum");
            return;
        }
        // Both animations run together; with the showPage arguments (200, 0, 200, 100), the new
        // title starts 100 ms after the old one begins to leave, and both are done by 300 ms.
        slideOutLayout(fromTitleLayout, outDuration, outDelay);
        slideInLayout(toTitleLayout, inDuration, inDelay);
    }

    /**
     * Shrinks fromView and moves it so it covers toView's box, using parent-relative
     * getLeft/getTop. Scale is the ratio of sizes, and because scaling pivots on the view's
     * centre, the translation takes off half the width that was lost. Example: fromView 200 wide
     * at left 0 and toView 100 wide at left 300 give scaleX 0.5 and translationX 300 - 0 -
     * 0.5*200/2 = 250, so the shrunken view spans 300 to 400.
     */
    void animateMoveToView(View fromView, View toView, int animDuration, int animDelay) {
        float smallW = toView.getWidth();
        float smallH = toView.getHeight();
        float bigW = fromView.getWidth();
        float bigH = fromView.getHeight();
        float smallX = toView.getLeft();
        float smallY = toView.getTop();
        float bigX = fromView.getLeft();
        float bigY = fromView.getTop();
        fromView.animate()
                .setDuration(animDuration)
                .setStartDelay(animDelay)
                .scaleX(smallW / bigW)
                .scaleY(smallH / bigH)
                .translationX(smallX - bigX - (1 - smallW / bigW) * bigW / 2)
                .translationY(smallY - bigY - (1 - smallH / bigH) * bigH / 2)
                .setListener(new TitleMoveAnimatorListener(this));
    }
    /**
     * Grows the icon from nothing to full size about its own centre, starting after delay ms and
     * lasting duration ms.
     */
    void scaleInImage(ImageView icon, int duration, int delay) {
        Animation scaleInAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnimation.setStartOffset(delay);
        scaleInAnimation.setDuration(duration);
        icon.startAnimation(scaleInAnimation);
        scaleInAnimation.setAnimationListener(new GuideFadeInAnimationListener(this, icon));
    }
    /**
     * Puts two scale animations into one AnimationSet: a grow about the image's own centre, then a
     * shrink toward the target's centre. Each keeps its own start offset, so the shrink starts at
     * scaleOutDelay whether or not the grow has ended. For example, on page 1 image1 grows from 0
     * to 500 ms and shrinks from 2050 to 2250 ms. getLocationOnScreen gives real values only after
     * layout.
     */
    void scaleImageToView(ImageView scalingImage, ImageView targetImage, int scaleInDuration, int scaleInDelay, int scaleOutDuration, int scaleOutDelay) {
        Animation scaleInAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnimation.setDuration(scaleInDuration);
        scaleInAnimation.setStartOffset(scaleInDelay);
        int[] loc = new int[2];
        scalingImage.getLocationOnScreen(loc);
        int[] hoverLoc = new int[2];
        targetImage.getLocationOnScreen(hoverLoc);
        // pivot of the shrink is the target's centre, relative to the scaling image
        int locDiff = (hoverLoc[0] - loc[0]) + targetImage.getWidth()/2;
        int locDiffY = (hoverLoc[1] - loc[1]) + targetImage.getHeight()/2;
        // ABSOLUTE pivots are pixel offsets from the animated view's own top-left, which is why
        // the two screen positions are turned into a difference above.
        Animation scaleOutAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.ABSOLUTE, locDiff, Animation.ABSOLUTE, locDiffY);
        scaleOutAnimation.setDuration(scaleOutDuration);
        scaleOutAnimation.setStartOffset(scaleOutDelay);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleInAnimation);
        animationSet.addAnimation(scaleOutAnimation);
        scalingImage.startAnimation(animationSet);
        animationSet.setAnimationListener(new GuideScaleAnimationListener(this, scalingImage));
    }

    /**
     * Slides the layout left by its own left offset, so its left edge ends at the parent's x = 0,
     * and fades it out over the same time.
     */
    void slideOutLayout(LinearLayout layout, int duration, int delay) {
        Animation slide = new TranslateAnimation(0, -layout.getLeft(), 0, 0);
        slide.setDuration(duration);
        slide.setStartOffset(delay);
        Animation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(duration);
        fade.setStartOffset(delay);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slide);
        animationSet.addAnimation(fade);
        layout.startAnimation(animationSet);
        animationSet.setAnimationListener(new GuideTitleAnimationListener(this, layout));
    }

    /**
     * The mirror of slideOutLayout: the layout starts displaced to the right by its left offset
     * and fully transparent, then slides back into place while fading in.
     */
    void slideInLayout(LinearLayout layout, int duration, int delay) {
        Animation slide = new TranslateAnimation(layout.getLeft(), 0, 0, 0);
        slide.setDuration(duration);
        slide.setStartOffset(delay);
        Animation fade = new AlphaAnimation(0.0f, 1.0f);
        fade.setDuration(duration);
        fade.setStartOffset(delay);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slide);
        animationSet.addAnimation(fade);
        layout.startAnimation(animationSet);
        animationSet.setAnimationListener(new ShowLayoutAnimationListener(this, layout));
    }

    /**
     * The three images grow in 250 ms apart and shrink into smallBall at about 2.0 to 2.1 s. The
     * last shrink ends at 2100 + 200 = 2300 ms, exactly when page1Icon starts to grow.
     */
    void showFirstPage() {
        page1TitleLayout.setVisibility(View.VISIBLE);
        TextView title1TextView = (TextView) page1TitleLayout.findViewById(R.id.title1);
        TextView title2TextView = (TextView) page1TitleLayout.findViewById(R.id.title2);
        FontUtil.applyTypefaceToViews(FontUtil.getHelveticaTypeface(), title1TextView, title2TextView);
        dotImage1.setImageResource(R.drawable.dot_blue);
        scaleImageToView(page1Image1, smallBall, 500, 0, 200, 2050);
        scaleImageToView(page1Image2, smallBall, 500, 250, 200, 2000);
        scaleImageToView(page1Image3, smallBall, 500, 500, 200, 2100);
        scaleInImage(page1Icon, 300, 2300);
    }

    /**
     * page2Image grows from 300 to 700 ms and shrinks into smallBall from 1700 to 2000 ms, which
     * is when page2Icon starts its 300 ms grow; page 3 uses the same timings.
     */
    void showPage2() {
        animateTitleChange(2, 200, 0, 200, 100);
        scaleImageToView(page2Image, smallBall, 400, 300, 300, 1700);
        scaleInImage(page2Icon, 300, 2000);
    }

    void showPage3() {
        animateTitleChange(3, 200, 0, 200, 100);
        scaleImageToView(page3Image, smallBall, 400, 300, 300, 1700);
        scaleInImage(page3Icon, 300, 2000);
    }

    /**
     * Timeline: page4Icon grows from 300 to 600 ms, a runnable posted on this thread's Handler
     * runs at 800 ms, the icon moves onto page4Image from 800 to 1400 ms, and the button fades in
     * from 1400 to 1900 ms.
     */
    void showPage4() {
        animateTitleChange(4, 200, 0, 200, 100);
        scaleInImage(page4Icon, 300, 300);
        Handler handler = new Handler();
        handler.postDelayed(new GuideFinalTitleRunnable(this), 800);
        animateMoveToView(page4Icon,page4Image, 600, 800);
        Animation guideButtonAnimation = new AlphaAnimation(0f, 1f);
        guideButtonAnimation.setDuration(500);
        guideButtonAnimation.setStartOffset(1400);
        guideButton.setVisibility(View.VISIBLE);
        guideButton.startAnimation(guideButtonAnimation);
        guideButtonAnimation.setAnimationListener(new GuideAnimationStateListener(this));
    }

    /**
     * These clear methods stop a page's leftover view animations; onTouchEvent calls each one
     * right after the next page's animations have started.
     */
    void clearPage1Animations() {
        page1Icon.clearAnimation();
        page1Image1.clearAnimation();
        page1Image2.clearAnimation();
        page1Image3.clearAnimation();
    }

    void clearPage2Animations() {
        page2Image.clearAnimation();
        page2Icon.clearAnimation();
    }

    void clearPage3Animations() {
        page3Icon.clearAnimation();
        page3Image.clearAnimation();
    }

    /**
     * finish removes the guide from the back stack, so Back from MainActivity does not return
     * here.
     */
    void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // The intro itself is not started here; it waits for window focus, when views have their
        // sizes.
        introStarted = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the intro plays, so a later resume skips the guide even if this
        // run is left partway through.
        if (NotificationUtil.hasShownGuide(this)) {
            goToMainActivity();
        } else {
            NotificationUtil.markGuideShown(this);
            bindViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.log("GuideActivity", "onTouchEvent:" + event.getAction());
        // Only the finger lift advances a page, so one gesture moves one step; the method returns
        // true for every action, claiming the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.log("GuideActivity", "onTouchEvent ACTION_UP");
            if (currentPage == 1) {
                LogUtil.log("GuideActivity", "onTouchEvent ACTION_UP 2");
                currentPage = 2;
                dotImage1.setImageResource(R.drawable.dot_white);
                dotImage2.setImageResource(R.drawable.dot_blue);
                showPage2();
                clearPage1Animations();
            } else if (currentPage == 2) {
                LogUtil.log("GuideActivity", "onTouchEvent ACTION_UP 3");
                currentPage = 3;
                dotImage2.setImageResource(R.drawable.dot_white);
                dotImage3.setImageResource(R.drawable.dot_blue);
                showPage3();
                clearPage2Animations();
            } else if (currentPage == 3) {
                LogUtil.log("GuideActivity", "onTouchEvent ACTION_UP 4");
                currentPage = 4;
                dotImage3.setImageResource(R.drawable.dot_white);
                dotImage4.setImageResource(R.drawable.dot_blue);
                showPage4();
                clearPage3Animations();
            } else {
                LogUtil.log("GuideActivity", "onTouchEvent ACTION_UP");
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // view sizes are only known once the window has focus
        if(hasFocus && !introStarted) {
            introStarted = true;
            showFirstPage();
        }
    }
}
