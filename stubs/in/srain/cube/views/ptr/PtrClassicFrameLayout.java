// Stand-in for Ultra-PTR's PtrClassicFrameLayout (fork not served): PtrFrameLayout with a text header
// (state plus last update time) and a text footer.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final String PREFS = "cube_ptr_classic_last_update";

    private TextView headerTitle;
    private TextView headerTime;
    private TextView footerTitle;
    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The header here is only two text lines, while Ultra-PTR's classic header also shows a
        // rotating arrow and a progress bar.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setMinimumHeight((int) (60 * density));
        headerTitle = text(context, 14);
        headerTime = text(context, 11);
        headerTime.setVisibility(GONE);
        header.addView(headerTitle);
        header.addView(headerTime);
        setHeaderView(header);
        footerTitle = text(context, 14);
        footerTitle.setMinHeight((int) (50 * density));
        setFooterView(footerTitle);
        onUIStatusChanged(STATUS_INIT, false);
    }

    private static TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(sp);
        return tv;
    }

    /** The last update time shown in the header is kept per object class. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object == null ? null : object.getClass().getName();
        showLastUpdate();
    }

    public void setLastUpdateTimeKey(String key) {
        lastUpdateKey = key;
        showLastUpdate();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showLastUpdate() {
        long last = lastUpdateKey == null ? -1 : prefs().getLong(lastUpdateKey, -1);
        if (last <= 0) {
            headerTime.setVisibility(GONE);
            return;
        }
        long minutes = (System.currentTimeMillis() - last) / 60000;
        String text;
        if (minutes < 1) {
            text = "刚刚更新";
        } else if (minutes < 60) {
            text = "上次更新: " + minutes + " 分钟前";
        } else if (minutes < 24 * 60) {
            text = "上次更新: " + (minutes / 60) + " 小时前";
        } else {
            text = "上次更新: " + (minutes / (24 * 60)) + " 天前";
        }
        headerTime.setText(text);
        headerTime.setVisibility(VISIBLE);
    }

    @Override
    protected void onUIStatusChanged(int status, boolean loadMore) {
        if (headerTitle == null) {
            return;
        }
        switch (status) {
            case STATUS_PREPARE:
                headerTitle.setText("下拉刷新");
                footerTitle.setText("上拉加载更多");
                showLastUpdate();
                break;
            case STATUS_RELEASE_TO_ACT:
                headerTitle.setText("释放刷新");
                footerTitle.setText("释放加载更多");
                break;
            case STATUS_LOADING:
                headerTitle.setText("正在刷新...");
                footerTitle.setText("正在加载...");
                break;
            case STATUS_COMPLETE:
                headerTitle.setText("更新完成");
                footerTitle.setText("加载完成");
                if (lastUpdateKey != null && !loadMore) {
                    prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
                }
                break;
            default:
                headerTitle.setText("下拉刷新");
                footerTitle.setText("上拉加载更多");
                break;
        }
    }
}
