// Stand-in for the Baidu TTS engine (not served): plays no sound, but reports start/finish callbacks
// for each queued utterance with a reading time worked out from its length and the speed parameter.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_TEXT_IS_EMPTY = -2;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<SpeechSynthesizeBag> queue = new ArrayDeque<>();
    private SpeechSynthesizerListener listener;
    private boolean initialized;
    private boolean paused;
    private SpeechSynthesizeBag current;
    private long finishAt;
    private long remaining;

    private final Runnable finishCurrent = new Runnable() {
        @Override
        public void run() {
            SpeechSynthesizeBag done = current;
            current = null;
            if (done != null && listener != null) {
                listener.onSpeechProgressChanged(done.getUtteranceId(), length(done));
                listener.onSpeechFinish(done.getUtteranceId());
            }
            startNext();
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * The credentials are ignored and 0 is returned; the Baidu SDK uses them for its licence
     * check.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /** No licence server is reachable: always refused. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError(-100, "speech licence not available"));
    }

    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    public int loadEnglishModel(String textModel, String speechModel) {
        return 0;
    }

    public int speak(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return enqueue(bag);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        if (bags == null || bags.isEmpty()) {
            return ERROR_TEXT_IS_EMPTY;
        }
        for (SpeechSynthesizeBag bag : bags) {
            enqueue(bag);
        }
        return 0;
    }

    private int enqueue(SpeechSynthesizeBag bag) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        if (bag == null || bag.getText() == null || bag.getText().isEmpty()) {
            return ERROR_TEXT_IS_EMPTY;
        }
        synchronized (queue) {
            queue.add(bag);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == null && !paused) {
                    startNext();
                }
            }
        });
        return 0;
    }

    private void startNext() {
        synchronized (queue) {
            current = queue.poll();
        }
        if (current == null) {
            return;
        }
        String id = current.getUtteranceId();
        // Synthesis start and finish are reported back to back, with no audio made, and then
        // speech start.
        if (listener != null) {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
        }
        remaining = duration(current);
        if (!paused) {
            schedule();
        }
    }

    private void schedule() {
        finishAt = SystemClock.uptimeMillis() + remaining;
        handler.postAtTime(finishCurrent, finishAt);
    }

    /** About 250 ms a character at the default speed 5; speed runs from 0 (slow) to 9 (fast). */
    private long duration(SpeechSynthesizeBag bag) {
        int speed = 5;
        try {
            String value = params.get(PARAM_SPEED);
            if (value != null) {
                speed = Math.max(0, Math.min(15, Integer.parseInt(value.trim())));
            }
        } catch (NumberFormatException ignored) {
        }
        // The real engine's timing follows the audio it plays; here it is 1500 ms a character
        // divided by speed plus one, at least 300 ms, so 10 characters at speed 5 give 10*1500/6 =
        // 2500 ms.
        return Math.max(300L, length(bag) * 1500L / (speed + 1));
    }

    private static int length(SpeechSynthesizeBag bag) {
        return bag.getText() == null ? 0 : bag.getText().length();
    }

    public int pause() {
        if (!paused) {
            paused = true;
            if (current != null) {
                handler.removeCallbacks(finishCurrent);
                remaining = Math.max(0L, finishAt - SystemClock.uptimeMillis());
            }
        }
        return 0;
    }

    public int resume() {
        if (paused) {
            paused = false;
            if (current != null) {
                schedule();
            } else {
                startNext();
            }
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacks(finishCurrent);
        synchronized (queue) {
            queue.clear();
        }
        current = null;
        paused = false;
        return 0;
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        listener = null;
        initialized = false;
    }
}
