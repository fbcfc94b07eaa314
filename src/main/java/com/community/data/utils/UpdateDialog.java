/*
 * Builds and shows the update prompt. The Builder setters store the title, the message, two button
 * texts with their listeners and the cancel setting, and each returns the Builder for chaining.
 * show() turns them into a dialog over dialog_update. Nothing is applied before show(), so the
 * order of the setters does not matter, and fields left unset reach the TextViews as null.
 */
package com.community.data.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.community.data.R;

/**
 * 版本更新提示框，由 Builder 创建。
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * The back key and touches outside can cancel the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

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

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Creates the dialog, shows it and returns it. A button calls its listener with
         * BUTTON_POSITIVE / BUTTON_NEGATIVE; the listener dismisses.
         */
        public UpdateDialog show() {
            final UpdateDialog dialog = new UpdateDialog(context);
            // The no-title feature has to be requested before setContentView, so these two lines
            // cannot swap places.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_update);
            ((TextView) dialog.findViewById(R.id.dialog_title_text)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message_text)).setText(message);
            button(dialog, R.id.dialog_positive_text, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.dialog_negative_text, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        /**
         * Wires one of the layout's TextViews as a button: it sets the text, and a click passes
         * the dialog and the given which code to the listener. Because of that code, one listener
         * can serve both buttons by checking which.
         */
        private static void button(final UpdateDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
