/*
 * Lists the server's common questions under a bold heading in a scrolling column. createLayoutView
 * builds the ScrollView with listView as its single child. initViews starts CommonQuestionRequest,
 * and when its result is a CommonQuestionModel, showQuestions appends a bold title view and a
 * plain answer view for each question. Other results are ignored, and non-empty messages appear as
 * a toast.
 */
package com.tortemex.fread.usercenter.view;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;
import com.tortemex.fread.usercenter.request.CommonQuestionRequest;

/**
 * Common questions (Me tab): the server's questions (/api/user/question), each title with its
 * answer below.
 */
public class CommonQuestionActivity extends FYBaseFragmentActivity {

    private LinearLayout listView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        ScrollView scroll = new ScrollView(this);
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        listView.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("常见问题");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        listView.addView(title);
        scroll.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    @Override
    protected void initViews() {
        new CommonQuestionRequest(this, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                // Any result that is not a CommonQuestionModel, null included, leaves only the
                // heading on screen.
                if (result instanceof CommonQuestionModel) {
                    showQuestions((CommonQuestionModel) result);
                }
            }

            @Override
            public void onMessage(String msg) {
                if (msg != null && msg.length() > 0) {
                    CommonUtils.showToast(msg, false);
                }
            }
        });
    }

    /**
     * Appends below the heading without clearing listView, so a second call would add the
     * questions again.
     */
    private void showQuestions(CommonQuestionModel model) {
        for (CommonQuestionModel.Question q : model.getQuestions()) {
            TextView title = new TextView(this);
            title.setText(q.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // 12dp above each title separates it from the previous answer; 4dp below keeps it
            // close to its own answer.
            title.setPadding(0, dp(12), 0, dp(4));
            listView.addView(title);
            TextView answer = new TextView(this);
            answer.setText(q.getAnswer());
            listView.addView(answer);
        }
    }

    /**
     * Converts dp to pixels by the display density, truncating: dp(12) gives 18 at density 1.5 and
     * 33 at density 2.75.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
