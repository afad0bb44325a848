/*
 * Builds an AlertDialog with one OK button that only dismisses it, showing a message given
 * beforehand.
 */
package com.dralavia.waterpipes_classic.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Tells the player of coins paid.
 */
public class BonusCoinsDialog extends DialogFragment {
    private String message;

    /**
     * Must be called before the dialog is created, since onCreateDialog reads the field then.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
