/*
 * Shows a full-screen listen control panel for a ReaderCallback player, with voice choice, a speed
 * slider, play/pause and stop. The dialog builds its views in onCreate, so setPaused must run
 * before the first show and bindPlayer must be called to show it and attach the player. Voice and
 * speed are saved through PreferenceUtils under "ListenVoiceValue" and "ListenSpeedValue" and read
 * back the next time the dialog opens. Changes go to the player as strings, and changing voice or
 * speed resets the play button to the pause icon.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.callback.ReaderCallback;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class ListenDialog extends BaseDialog {
    private View listenView;
    private View listParent;
    private SeekBar speedSeekBar;
    private LinearLayout voiceLayout;
    private ImageButton playButton;
    /**
     * Read only in initViews, so a value set after the dialog was first created does not change
     * the play button icon.
     */
    private boolean paused;
    /**
     * Used both as the fallback when no voice is saved and as the voice chosen by the generic
     * voice button, which selects the same voice as the voice3 button.
     */
    private final int defaultVoice = 3;
    /**
     * Set only by bindPlayer; the play, stop, voice and speed listeners all call it, so they
     * assume bindPlayer has run.
     */
    private ReaderCallback player;

    public ListenDialog(Context context) {
        super(context, R.style.dialog_bg_blank_fulL);
        // Window setup happens in the constructor, before show, so it applies from the first
        // display.
        CommonUtils.initWindow(getWindow());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_listen_dialog_layout);
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
        initViews();
    }

    private void initViews() {
        listenView = findViewById(R.id.fy_menu_listen_view);
        listParent = findViewById(R.id.list_parent);
        speedSeekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_listen);
        voiceLayout = (LinearLayout) findViewById(R.id.fy_menu_listen_view_btn_voice_ll);
        // The back and more buttons only hide or show the voice list; they never talk to the
        // player.
        findViewById(R.id.fy_menu_listen_view_voice_ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voiceLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectVoice(defaultVoice, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectVoice(0, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectVoice(1, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVoice(2, true);
            }
        });
        findViewById(R.id.fy_menu_listen_view_btn_voice3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVoice(3, true);
            }
        });
        // needPlay is false here because player and playButton may still be null at this point;
        // only the highlight is restored.
        selectVoice(PreferenceUtils.getInt("ListenVoiceValue", defaultVoice), false);
        playButton = (ImageButton) findViewById(R.id.fy_menu_listen_view_ib_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return from togglePause shows the play icon, and false shows the pause
                // icon.
                if (player.togglePause()) {
                    playButton.setImageResource(R.mipmap.fy_icon_play);
                } else {
                    playButton.setImageResource(R.mipmap.fy_icon_pause);
                }
            }
        });
        findViewById(R.id.fy_menu_listen_view_ib_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped before the dialog is dismissed, so closing with stop also
                // ends playback.
                player.stopListen();
                dismiss();
            }
        });
        // Sets the first icon from paused, since togglePause has not been called yet.
        if (paused) {
            playButton.setImageResource(R.mipmap.fy_icon_play);
        } else {
            playButton.setImageResource(R.mipmap.fy_icon_pause);
        }
        listParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the panel's space in the layout, so tapping the backdrop hides
                // and restores it without moving other views.
                if (listenView.getVisibility() == View.VISIBLE) {
                    listenView.setVisibility(View.INVISIBLE);
                } else {
                    listenView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void bindPlayer(ReaderCallback player) {
        this.player = player;
        // show() must come before the seek bar is used: the first show runs onCreate, which looks
        // up speedSeekBar, and until then the field is null.
        show();
        int speedValue = PreferenceUtils.getInt("ListenSpeedValue", 3);
        // Progress is the saved speed times ten, so the default of 3 puts the thumb at 30.
        speedSeekBar.setProgress(speedValue * 10);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division drops the remainder: a release at progress 37 sends speed "3"
                // and saves 3. The speed is only sent on release, not while dragging.
                int value = speedSeekBar.getProgress() / 10;
                player.setSpeed(value + "");
                PreferenceUtils.putInt("ListenSpeedValue", value);
                playButton.setImageResource(R.mipmap.fy_icon_pause);
            }
        });
    }

    /**
     * Redraws all four voice buttons as unselected, then highlights the one for voice. If needPlay
     * is true, it also sends the voice to the player and saves it, so player must already be
     * bound.
     */
    private void selectVoice(int voice, boolean needPlay) {
        Button fy_menu_listen_view_btn_voice0 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice0);
        Button fy_menu_listen_view_btn_voice1 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice1);
        Button fy_menu_listen_view_btn_voice2 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice2);
        Button fy_menu_listen_view_btn_voice3 = (Button) findViewById(R.id.fy_menu_listen_view_btn_voice3);
        fy_menu_listen_view_btn_voice0.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        fy_menu_listen_view_btn_voice0.setTextColor(0xffffffff);
        fy_menu_listen_view_btn_voice1.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        fy_menu_listen_view_btn_voice1.setTextColor(0xffffffff);
        fy_menu_listen_view_btn_voice2.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        fy_menu_listen_view_btn_voice2.setTextColor(0xffffffff);
        fy_menu_listen_view_btn_voice3.setBackgroundResource(R.drawable.fy_selector_listening_font_btn_bg);
        fy_menu_listen_view_btn_voice3.setTextColor(0xffffffff);
        // A voice outside 0..3, such as a bad saved value, leaves every button unselected.
        switch (voice) {
            case 0:
                fy_menu_listen_view_btn_voice0.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                fy_menu_listen_view_btn_voice0.setTextColor(0xfff64848);
                break;
            case 1:
                fy_menu_listen_view_btn_voice1.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                fy_menu_listen_view_btn_voice1.setTextColor(0xfff64848);
                break;
            case 2:
                fy_menu_listen_view_btn_voice2.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                fy_menu_listen_view_btn_voice2.setTextColor(0xfff64848);
                break;
            case 3:
                fy_menu_listen_view_btn_voice3.setBackgroundResource(R.drawable.fy_selector_btn_white_bg);
                fy_menu_listen_view_btn_voice3.setTextColor(0xfff64848);
                break;
            default:
                break;
        }
        if (needPlay) {
            player.setVoice(voice + "");
            PreferenceUtils.putInt("ListenVoiceValue", voice);
            // A new voice is assumed to restart playback, so the icon switches to pause.
            playButton.setImageResource(R.mipmap.fy_icon_pause);
        }
    }

}
