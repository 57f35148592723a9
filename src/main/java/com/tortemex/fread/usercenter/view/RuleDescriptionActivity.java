/*
 * Shows rule entries, each a title and description row, in a vertical RecyclerView. initViews
 * attaches the layout manager, then setupAdapter installs an adapter over an empty list and starts
 * loadRules, whose result replaces the adapter's items. Of the two header buttons, back_tv only
 * finishes, while my_tv finishes and also posts the BACKTOUSERMANGER event through EventCenter.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.EventCenter;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request.TicketRuleRequest;
import com.tortemex.fread.usercenter.model.RuleInfos;

import java.util.ArrayList;
import java.util.List;

public class RuleDescriptionActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    private RecyclerView ruleListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule_description;
    }


    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        ruleListView = (RecyclerView) findViewById(R.id.rule_description_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ruleListView.setLayoutManager(manager);
        // setupAdapter dereferences ruleListView, so it must follow the findViewById above.
        setupAdapter();

        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.my_tv).setOnClickListener(this);
    }

    private void setupAdapter() {
        // Starting from an empty list lets the list render before the rules arrive; each row
        // copies title and desc from the RuleInfos at its position.
        BaseRecyclerAdapter<RuleInfos> adapter = new BaseRecyclerAdapter<RuleInfos>(this, R.layout.item_rule_description_layout, new ArrayList<RuleInfos>()) {
            @Override
            public void bindItem(RecyclerView.ViewHolder holder, RuleInfos itemData, int position) {
                TextView title = (TextView) holder.itemView.findViewById(R.id.rule_title);
                TextView desc = (TextView) holder.itemView.findViewById(R.id.rule_desc);
                title.setText(itemData.getTitle());
                desc.setText(itemData.getDesc());
            }

            @Override
            public RecyclerView.ItemDecoration getItemDecoration() {
                return null;
            }
        };
        ruleListView.setAdapter(adapter);
        // The adapter is attached before loading starts because onResult reads it back from
        // ruleListView rather than holding a reference.
        loadRules();
    }

    private void loadRules() {
        new TicketRuleRequest(this, new ResultCallback<List<RuleInfos>>() {
            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onResult(List<RuleInfos> infos) {
                ((BaseRecyclerAdapter) ruleListView.getAdapter()).replaceAll(infos);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
            finish();
        } else if (v.getId() == R.id.my_tv) {
            finish();
            // The event carries no payload and is posted after finish is requested.
            EventCenter.getInstance().post("BACKTOUSERMANGER");
        }
    }
}
