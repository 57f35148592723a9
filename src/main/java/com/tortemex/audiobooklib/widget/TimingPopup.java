/*
 * Shows a list of time choices in a dialog; tapping one hands its index and entry to a
 * TimeListener, marks that entry alone as checked and closes the dialog. The adapter is built in
 * onCreate from a copy of the constructor's list, so setTimeEntries works only after the dialog
 * has been created. The close text dismisses without a choice.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.TimeListAdapter;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.view.widget.RecyclerDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书定时
 */
public class TimingPopup extends BaseDialog implements View.OnClickListener {

    private View rootView;
    private ImageView iconView;
    private TextView titleText;
    private String title = "";
    private List timeEntries = new ArrayList();
    public TimeListener listener;
    private Activity activity;
    private TimeListAdapter adapter;



    public TimingPopup(Activity activity, List<TimeEntry> timeEntries) {
        super(activity);
        this.activity = activity;
        this.timeEntries = timeEntries;

    }

    // 初始化
    private void initViews() {
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new RecyclerDivider(activity, 0, 2, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(linearLayoutManager);
        // Its own list, so that setTimeEntries with the player's list does not empty that list.
        adapter = new TimeListAdapter(timeEntries == null ? null : new ArrayList<>(timeEntries), activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                // Check marks and dismissal happen only when a listener is set, and the listener
                // is called before the marks change, so it still sees the entries' old isChecked
                // values.
                if (TimingPopup.this.listener != null) {
                    TimingPopup.this.listener.onTimeSelected(position, (TimeEntry) item);

                    // Sets isChecked true at the tapped index and false at every other; tapping
                    // index 2 of four entries leaves only entry 2 checked.
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        TimeEntry timeEntry = adapter.getItems().get(i);
                        timeEntry.isChecked = position == i;
                    }
                    adapter.notifyDataSetChanged();


                    // Dismisses only while the dialog is showing.
                    if (isShowing()) {
                        dismiss();
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);
        TextView closeText = (TextView) findViewById(R.id.tv_close);
        closeText.setOnClickListener(this);

    }


    public void toggle(){
        if (!isShowing()) {
            show();
        }else{
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.popwindow_timing);
        initViews();

        super.afterCreate(savedInstanceState);
    }

    /**
     * The adapter is used unchecked, so onCreate must have run; the new list is kept in
     * timeEntries as well as handed to the adapter.
     */
    public void setTimeEntries(List<TimeEntry> timeEntries) {
        this.timeEntries = timeEntries;
        adapter.replaceAll(timeEntries);

    }

    public interface TimeListener {
        void onTimeSelected(int position, TimeEntry timeEntry);
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

}
