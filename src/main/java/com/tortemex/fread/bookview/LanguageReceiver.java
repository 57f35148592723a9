/*
 * On any broadcast, whatever its intent, sets LocaleConverter.traditional to true; nothing here
 * ever sets it back to false.
 */
package com.tortemex.fread.bookview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.se.freadstyle.LocaleConverter;

public class LanguageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleConverter.traditional = true;
    }
}
