/*
 * Builds and shows an alert on the given activity with two buttons: rate saves a rated flag in
 * private preferences and then opens the store page for the running package, while later has no
 * listener and only closes the dialog. Nothing here decides when the dialog is offered.
 */
package com.dralavia.waterpipes_classic.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.waterpipes_classic.R;

/**
 * Asks for a rating; rating opens the store page and stops the offers.
 */
public class RateDialogHelper {
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences("com.dralavia.waterpipes_classic.RATE_NAME", Activity.MODE_PRIVATE).edit()
                                .putBoolean("com.dralavia.waterpipes_classic.APP_RATED", true).apply();
                        // The store link ends in id= plus getPackageName, which
                        // PlumberGamePlayTest checks against the app's own package.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null).show();
    }
}
