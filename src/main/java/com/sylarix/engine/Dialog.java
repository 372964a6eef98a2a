/*
 * Wraps an AlertDialog behind a builder of its own. Each setter forwards to the platform builder
 * and returns this for chaining. create() builds the platform dialog and keeps it in a wrapper
 * whose only action is show().
 */
package com.sylarix.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The engine's message dialog, built on the framework's AlertDialog.
 */
public class Dialog {
    private final AlertDialog mDialog;

    /**
     * Private, so a Dialog can only come from Builder.create().
     */
    private Dialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) { mBuilder.setTitle(title); return this; }
        public Builder setMessage(String message) { mBuilder.setMessage(message); return this; }
        public Builder setCancelable(boolean cancelable) { mBuilder.setCancelable(cancelable); return this; }
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) { mBuilder.setNegativeButton(text, listener); return this; }
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) { mBuilder.setPositiveButton(text, listener); return this; }

        public Dialog create() {
            // Each call builds a new platform dialog from the same settings.
            return new Dialog(mBuilder.create());
        }
    }
}
