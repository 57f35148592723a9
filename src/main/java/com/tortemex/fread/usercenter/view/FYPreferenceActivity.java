/*
 * Lets the user see and change the reading preference. createLayoutView puts the
 * current-preference line above one clickable row per CHOICES entry. initViews asks the server for
 * the current preference and shows its name, and a row click sends that row's id through
 * SetPreferenceRequest. Errors from the fetch are dropped silently; errors from the update are
 * toasted when non-empty.
 */
package com.tortemex.fread.usercenter.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.model.PreferenceInfo;
import com.tortemex.fread.usercenter.request.PreferenceRequest;
import com.tortemex.fread.usercenter.request.SetPreferenceRequest;

/**
 * Reading preference (settings): shows the preference the server holds (/api/user/preference)
 * and sets another (/api/user/setPreference): male or female channel.
 */
public class FYPreferenceActivity extends FYBaseFragmentActivity {

    /** The choices offered: preference id and its name. */
    private static final String[][] CHOICES = {{"1", "男生"}, {"2", "女生"}};

    /**
     * Holds the current-preference line; written both by the initial fetch and after each
     * successful update.
     */
    private TextView currentView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        currentView = new TextView(this);
        currentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(currentView);
        // choice is final, so each click listener keeps its own id and name pair.
        for (final String[] choice : CHOICES) {
            TextView item = new TextView(this);
            item.setText(choice[1]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPreference(choice[0], choice[1]);
                }
            });
            root.addView(item);
        }
        return root;
    }

    @Override
    protected void initViews() {
        new PreferenceRequest(this, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                // Only a PreferenceInfo result updates the line; anything else leaves it empty.
                if (result instanceof PreferenceInfo) {
                    currentView.setText("当前偏好：" + ((PreferenceInfo) result).getName());
                }
            }

            @Override
            public void onMessage(String msg) {
            }
        });
    }

    /**
     * On success the line shows the name passed in from CHOICES, not a value read back from the
     * server; on failure the line keeps its old text.
     */
    private void setPreference(String id, final String name) {
        new SetPreferenceRequest(this, id, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                currentView.setText("当前偏好：" + name);
            }

            @Override
            public void onMessage(String msg) {
                if (msg != null && msg.length() > 0) {
                    CommonUtils.showToast(msg, false);
                }
            }
        });
    }
}
