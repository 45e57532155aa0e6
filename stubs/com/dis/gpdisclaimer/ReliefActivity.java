package com.dis.gpdisclaimer;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small working replacement for the disclaimer dialog, which can't be had: a plain AlertDialog.
 */
public class ReliefActivity {
	public static void showDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("This game is for entertainment only.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
