/*
 * Wraps the platform AlertDialog.Builder so callers can give a message, two buttons with
 * View.OnClickListener callbacks, and a cancel listener, then show it. Every setter returns the
 * same Builder for chaining.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's alert: a message with up to two buttons. Button listeners get a null view.
 */
public class NXPAlertDialog {
    /**
     * There are no instances, and dialogs are made only through Builder.
     */
    private NXPAlertDialog() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            // The platform's DialogInterface listener is adapted to View.OnClickListener. A null
            // listener still adds the button, which only closes the dialog when tapped.
            builder.setPositiveButton(text, (dialog, which) -> {
                if (listener != null) listener.onClick(null);
            });
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(text, (dialog, which) -> {
                if (listener != null) listener.onClick(null);
            });
            return this;
        }

        /**
         * This runs when the dialog is cancelled, for example by the back key, and not when a
         * button is tapped.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog show() {
            // Builds and shows the dialog in one step, returning it so the caller can dismiss it
            // later.
            return builder.show();
        }
    }
}
