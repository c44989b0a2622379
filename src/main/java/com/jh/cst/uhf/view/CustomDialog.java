/*
 * Builder collects the title, the message and both buttons' text and listeners, and create
 * inflates the dialog layout and fills its views. A button whose listener is null just dismisses
 * the dialog. A button with a listener passes the listener the dialog and the positive or negative
 * button id, and the dialog stays open unless that listener dismisses it.
 */
package com.jh.cst.uhf.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.jh.cst.uhf.R;

/** A dialog with a title, a message and a confirm and a cancel button. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null text leaves the button blank; a null listener makes the button only dismiss the
         * dialog.
         */
        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can make
         * several dialogs. The dialog is returned unshown.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before the findViewById calls, which find none of these views until the
            // layout is set.
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            bind(dialog, (Button) dialog.findViewById(R.id.btn_confirm), confirmText, confirmListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) dialog.findViewById(R.id.btn_cancel), cancelText, cancelListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * The which value lets one listener shared by both buttons tell them apart, in the way
         * AlertDialog buttons report theirs.
         */
        private static void bind(final CustomDialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
