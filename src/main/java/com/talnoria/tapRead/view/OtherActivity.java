/*
 * Confirmation screen shown after story details are saved, displaying the cover path passed in the
 * "cover" extra. Its single button is relabelled in code and just closes the screen.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.tortemex.fread.framework.utils.ImageUtils;

public class OtherActivity extends FYBaseTapReadActivity {

    /**
     * Intent key for the cover path; MetaActivity fills it with its coverUrl, which can be null.
     */
    public static final String EXTRA_COVER = "cover";
    private ImageView coverView;
    private TextView confirmButton;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_releasestory_success_layout;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.cover);
        confirmButton = (TextView) findViewById(R.id.story_create);
        Intent intent = getIntent();
        if (intent != null) {
            String cover = intent.getStringExtra(EXTRA_COVER);
            // Without a cover extra the image view keeps what the layout gives it.
            if (cover != null) {
                ImageUtils.loadImage(coverView, cover);
            }
        }

        // The label is set in code, replacing whatever text the layout gives this button.
        confirmButton.setText(getResources().getText(R.string.fy_release_confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
