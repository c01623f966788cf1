package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.listener.NPCloseListener;

/**
 * Base of the SDK's dialogs: shown on an activity under a tag; when it closes, however that
 * happens, the close listener is told once.
 */
public class NPDialogBase extends DialogFragment {
    private NPCloseListener closeListener;

    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void showDialog(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NPCloseListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onClose(new NXToyResult());
        }
    }
}
