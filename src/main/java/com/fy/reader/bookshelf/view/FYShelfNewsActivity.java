/*
 * Screen that hosts the bookshelf: its layout supplies a container, and initViews puts a single
 * FYShelfFragment into it.
 */
package com.fy.reader.bookshelf.view;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.fy.reader.bookshelf.R;
import com.fy.reader.bookshelf.view.fragments.FYShelfFragment;

public class FYShelfNewsActivity extends FYBaseFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_shelf_news;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    /**
     * Adds a new FYShelfFragment to that container unless one is already there.
     */
    @Override
    protected void initViews() {
        // After a recreation the fragment manager restores the earlier fragment by itself, so
        // adding another would stack a second shelf in the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_fyshelf_news) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.activity_fyshelf_news, new FYShelfFragment());
        fragmentTransaction.commit();
    }
}
