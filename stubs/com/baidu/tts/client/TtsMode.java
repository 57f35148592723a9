// Stand-in for the Baidu TTS engine modes (not served).
package com.baidu.tts.client;

public enum TtsMode { ONLINE, OFFLINE, MIX }
