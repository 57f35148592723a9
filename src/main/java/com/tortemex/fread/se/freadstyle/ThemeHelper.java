/*
 * Switches an activity between automatic, day and night modes. Each method sets both that
 * activity's local night mode and the app-wide default, so the current activity and activities
 * created later use the same mode.
 */
package com.tortemex.fread.se.freadstyle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

	public static void applyDefaultTheme(AppCompatActivity activity) {
		activity.getDelegate().setLocalNightMode(
				AppCompatDelegate.MODE_NIGHT_AUTO);
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
	}

	public static void applyDayTheme(AppCompatActivity activity) {
		activity.getDelegate().setLocalNightMode(
				AppCompatDelegate.MODE_NIGHT_NO);
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
	}

	public static void applyNightTheme(AppCompatActivity activity) {
		activity.getDelegate().setLocalNightMode(
				AppCompatDelegate.MODE_NIGHT_YES);
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
	}

	public static void applyEyeCareTheme(AppCompatActivity activity) {
	}

}
