/*
 * Runs a draw over six cards and reveals the result with two-stage flip animations. A card click
 * calls requestDraw, which sends a DrawRequest for that card. A non-null result replaces
 * drawInfos, and showResult writes each title onto its card. highlightItem then flips the chosen
 * card at once and the others one after another through a Handler. Each flip runs flipToBack, then
 * showFront, which leaves the card unclickable. dismiss() drops any queued flips and, when a
 * callback was given, reports the close to it.
 */
package com.tortemex.fread.usercenter.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request.DrawRequest;
import com.tortemex.fread.usercenter.model.DrawInfo;
import com.tortemex.fread.usercenter.view.widget.Flip3dAnimation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class SignDrawDialog extends BaseDialog implements View.OnClickListener {

    // Created in onCreate and used only for the staggered flips; dismiss clears its queue.
    private Handler handler;
    private ImageView topImage;
    private ArrayList<DrawItem> drawItems;

    // Step in milliseconds for the flip stagger in highlightItem.
    private int delayMs = 100;

    // One DrawInfo per card, in card order; it stays empty until a draw succeeds.
    private List<DrawInfo> drawInfos;

    // Zero-based index of the clicked card; it is sent to the server as index + 1.
    private int selectedIndex = 0;

    private AppCompatActivity activity;

    private String drawId;

    private FYBookCallBack callback;

    // Expects drawInfos to hold no more entries than the six cards, since the same i indexes
    // drawItems. Titles are written but kept invisible so that showFront reveals each one as its
    // card flips. The chosen card gets red text and the others gray.
    private void showResult() {

        topImage.setImageResource(R.mipmap.sign_success);
        for (int i = 0; i < drawInfos.size(); i ++) {

            final DrawInfo drawInfo = drawInfos.get(i);

            final DrawItem drawItem = drawItems.get(i);

            if (i == selectedIndex) {
                drawItem.title.setText(drawInfo.getTitle());
                drawItem.title.setTextColor(Color.RED);
                drawItem.title.setVisibility(View.INVISIBLE);
                drawItem.container.setBackgroundResource(R.mipmap.draw_default_bg);
            } else {

                drawItem.title.setText(drawInfo.getTitle());
                drawItem.title.setTextColor(Color.GRAY);
                drawItem.title.setVisibility(View.INVISIBLE);
                drawItem.container.setBackgroundResource(R.mipmap.draw_default_bg);
            }
        }
        highlightItem(selectedIndex);
    }

    // Removing the handler callbacks stops queued flips from touching views after the dialog has
    // closed. Once callback is set, it gets (null, 0, null) on every dismiss. The early dismiss in
    // the activity-checking constructor runs before callback is assigned, so that dismiss reports
    // nothing.
    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (callback != null) {
            callback.onCallBack(null,0,null);
        }
    }

    // Blocks a second draw while one is in flight; both DrawRequest callbacks clear it.
    private boolean requesting;

    // This constructor and the next two ignore index, and drawId stays null. Those with a callback keep it.
    public SignDrawDialog(AppCompatActivity activity,int index){
        super(activity);
        this.activity = activity;
        show();
    }

    public SignDrawDialog(AppCompatActivity activity,int index,final FYBookCallBack callback){
        super(activity);
        this.activity = activity;
        this.callback = callback;
        show();
    }

    public SignDrawDialog(AppCompatActivity activity,final FYBookCallBack callback){

        super(activity);
        this.activity = activity;
        this.callback = callback;
        show();

    }

    // A null, finishing or destroyed activity dismisses the dialog without ever calling show(),
    // and activity, drawId and callback are left unset.
    public SignDrawDialog(AppCompatActivity activity,String drawId,final FYBookCallBack callback) {
        super(activity);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            this.dismiss();
            return;
        }
        this.activity = activity;
        this.drawId = drawId;
        this.callback = callback;
        show();

    }

    @Override
    public void onClick(View v) {

        // Maps the six card ids to indexes 0 to 5, in the same order the cards were added to
        // drawItems.
        final int id = v.getId();

        if (id == R.id.draw_fl1) {
            requestDraw(0);
        } else if (id == R.id.draw_fl2) {
            requestDraw(1);
        } else if (id == R.id.draw_fl3) {
            requestDraw(2);
        }else if (id == R.id.draw_fl4) {
            requestDraw(3);
        }else if (id == R.id.draw_fl5) {
            requestDraw(4);
        }else if (id == R.id.draw_fl6) {
            requestDraw(5);
        }

    }

    // handler exists only after this method; nothing posts to it before a draw result arrives, so
    // creating it here is early enough. The window spans the full width, and its height fits the
    // content.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.fy_usercenter_sign_layout);

        initViews();

        {
            setCanceledOnTouchOutside(true);
        }

        super.onCreate(savedInstanceState);

        handler = new Handler();
        final Window win = getWindow();

        win.setWindowAnimations(R.style.PopuAnimationDown);

        final WindowManager.LayoutParams params = win.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        win.setAttributes(params);

    }

    // The chosen card flips at once to the selected background. After delayMs, each other card is
    // queued at delayMs * (i + 1), so the skipped index still takes a slot. With index 2 and
    // delayMs 100, cards 0, 1, 3, 4 and 5 start at 200, 300, 500, 600 and 700 ms.
    private void highlightItem(final int index) {

        flipToBack(drawItems.get(index), R.mipmap.draw_select_bg);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < drawItems.size(); i ++) {
                    if (i == index) {
                        continue;
                    }
                    final int itemIndex = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flipToBack(drawItems.get(itemIndex), R.mipmap.draw_front_bg);
                        }
                    }, delayMs * (i + 1));
                }
            }
        }, delayMs);
    }

    private void initDrawInfos() {

        drawInfos = new ArrayList<>();
    }

    // drawItems is filled in the same order as the ids in onClick, so index i names the same card
    // in selectedIndex, drawItems and drawInfos.
    private void initViews() {

        topImage = (ImageView) findViewById(R.id.draw_top_iv);
        topImage.setImageResource(R.mipmap.sign_draw_top_bg);
        drawItems = new ArrayList<>();
        final FrameLayout drawFl1 = (FrameLayout) findViewById(R.id.draw_fl1);
        drawFl1.setOnClickListener(this);
        final FrameLayout drawFl2 = (FrameLayout) findViewById(R.id.draw_fl2);
        drawFl2.setOnClickListener(this);
        final FrameLayout drawFl3 = (FrameLayout) findViewById(R.id.draw_fl3);
        drawFl3.setOnClickListener(this);
        final FrameLayout drawFl4 = (FrameLayout) findViewById(R.id.draw_fl4);
        drawFl4.setOnClickListener(this);
        final FrameLayout drawFl5 = (FrameLayout) findViewById(R.id.draw_fl5);
        drawFl5.setOnClickListener(this);
        final FrameLayout drawFl6 = (FrameLayout) findViewById(R.id.draw_fl6);
        drawFl6.setOnClickListener(this);

        final DrawItem drawItem1 = new DrawItem(drawFl1, (TextView) findViewById(R.id.draw_tv1)); drawItems.add(drawItem1);
        final DrawItem drawItem2 = new DrawItem(drawFl2, (TextView) findViewById(R.id.draw_tv2)); drawItems.add(drawItem2);
        final DrawItem drawItem3 = new DrawItem(drawFl3, (TextView) findViewById(R.id.draw_tv3)); drawItems.add(drawItem3);
        final DrawItem drawItem4 = new DrawItem(drawFl4, (TextView) findViewById(R.id.draw_tv4)); drawItems.add(drawItem4);
        final DrawItem drawItem5 = new DrawItem(drawFl5, (TextView) findViewById(R.id.draw_tv5)); drawItems.add(drawItem5);
        final DrawItem drawItem6 = new DrawItem(drawFl6, (TextView) findViewById(R.id.draw_tv6)); drawItems.add(drawItem6);

        initDrawInfos();

        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    // Sends drawId and the 1-based card number as strings. A null result only clears the flag and
    // leaves the cards as they are. The toast after a result is shown whether or not the result
    // was null.
    private void requestDraw(int index) {
        if (requesting) {
            return;
        }
        requesting = true;
        selectedIndex = index;

        DrawRequest request = new DrawRequest(activity, ""+drawId, "" + (selectedIndex + 1), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    drawInfos = (List<DrawInfo>) result;
                    showResult();
                }
                requesting = false;

                ToastUtils.showMessage(activity.getString(R.string.fy_recommend_vote_exit_in_account));
            }

            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);

                requesting = false;
            }
        });

    }

    // Pairs a card's clickable container with its title view.
    private class DrawItem {

        public DrawItem(FrameLayout container, TextView title) {
            this.container = container;
            this.title = title;
        }
        public FrameLayout container;
        public TextView title;
    }

    // First half of a flip: the card takes the default background and runs from 0 to 90 over 100
    // ms, and showFront then runs the second half. The half-width value is passed as ctY and the
    // half-height value as ctX, in that order, to Flip3dAnimation.
    private void flipToBack(final DrawItem drawItem, final int bgRes) {

        View view = drawItem.container;
        float ctY = view.getWidth() / 2.0F;
        float ctX = view.getHeight() / 2.0F;

        view.setBackgroundResource(R.mipmap.draw_default_bg);

        final Flip3dAnimation rotation = new Flip3dAnimation(0, 90, ctY, ctX, 0, false);
        view.setAnimation(rotation);
        rotation.setDuration(100);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showFront(drawItem, bgRes);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(rotation);
    }

    // Second half of the flip: it swaps in bgRes and shows the title before running from -90 to 0
    // over 100 ms, so the new face appears during this half. When it ends, the card is made
    // unclickable. Once every card has flipped, no card can start another draw.
    private void showFront(final DrawItem drawItem, final int bgRes) {

        View view = drawItem.container;
        float ctY = view.getWidth() / 2.0F;
        float ctX = view.getHeight() / 2.0F;

        view.setBackgroundResource(bgRes);
        drawItem.title.setVisibility(View.VISIBLE);

        final Flip3dAnimation rotation = new Flip3dAnimation(-90, 0, ctY, ctX, 0, false);
        view.setAnimation(rotation);
        rotation.setDuration(100);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(rotation);
    }
}
