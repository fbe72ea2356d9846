// Stand-in for the material dialog library (obfuscated names): the dialog is a framework
// AlertDialog, built by the nested builder a_2.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

public class f extends android.app.AlertDialog {

    f(Context context) {
        super(context);
    }

    /** A button's click; the dialog is dismissed after it. */
    public interface Callback {
        void a(f dialog, int which);
    }

    public static class a_2 {
        private final Context context;
        private int title;
        private int content;
        private int positiveText;
        private int negativeText;
        private Callback onPositive;
        private Callback onNegative;

        public a_2(Context context) {
            this.context = context;
        }

        /** Title. */
        public a_2 a(int titleRes) {
            title = titleRes;
            return this;
        }

        /** Message. */
        public a_2 b(int contentRes) {
            content = contentRes;
            return this;
        }

        /** Positive button text. */
        public a_2 c(int textRes) {
            positiveText = textRes;
            return this;
        }

        /** Negative button text. */
        public a_2 d(int textRes) {
            negativeText = textRes;
            return this;
        }

        /** Positive button callback. */
        public a_2 a(Callback callback) {
            onPositive = callback;
            return this;
        }

        /** Negative button callback. */
        public a_2 b(Callback callback) {
            onNegative = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public f c() {
            f dialog = new f(context);
            if (title != 0) dialog.setTitle(title);
            if (content != 0) dialog.setMessage(context.getText(content));
            if (positiveText != 0) button(dialog, BUTTON_POSITIVE, positiveText, onPositive);
            if (negativeText != 0) button(dialog, BUTTON_NEGATIVE, negativeText, onNegative);
            dialog.show();
            return dialog;
        }

        private void button(f dialog, int which, int textRes, Callback callback) {
            dialog.setButton(which, context.getText(textRes), (DialogInterface d, int w) -> {
                if (callback != null) callback.a(dialog, w);
            });
        }
    }
}
