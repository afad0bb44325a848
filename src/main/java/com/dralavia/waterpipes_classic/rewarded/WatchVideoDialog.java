/*
 * Keeps the video state in videoReady. onCreateDialog builds the message from it, onStart
 * reapplies it through setVideoReady, and later calls update the dialog already on screen.
 */
package com.dralavia.waterpipes_classic.rewarded;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dralavia.waterpipes_classic.PlumberGamePlay;
import com.dralavia.waterpipes_classic.R;

/**
 * Offers coins for a video and says whether one is ready; closing it lets the coins button open it
 * again.
 */
public class WatchVideoDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private boolean videoReady;
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setVideoReady(boolean videoReady) {
        this.videoReady = videoReady;
        // Before the dialog exists, getDialog is null, so only the flag is stored and onStart
        // applies it.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(getString(videoReady ? R.string.video_ready : R.string.video_not_ready));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(videoReady);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(videoReady ? R.string.video_ready : R.string.video_not_ready)
                .setPositiveButton(R.string.watch, this).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so its positive button exists here and can be enabled or
        // disabled to match.
        setVideoReady(videoReady);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setListener must have run before this; the listener receives null as the view.
        listener.onClick(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((PlumberGamePlay) getActivity()).setAdPlaying(false);
    }
}
