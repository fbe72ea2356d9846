// Stand-in for the material dialog library: the dialog is a framework AlertDialog, built by the
// nested Builder.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Extends AlertDialog; the library's MaterialDialog builds its own layout on a plain Dialog base.
 */
public class MaterialDialog extends android.app.AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    /** A button's click; the dialog is dismissed after it. */
    public interface SingleButtonCallback {
        /**
         * Here which is the AlertDialog button constant, such as BUTTON_POSITIVE (-1); the library
         * passes a DialogAction.
         */
        void onClick(MaterialDialog dialog, int which);
    }

    public static class Builder {
        private final Context context;
        private int title;
        private int content;
        private int positiveText;
        private int negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        /** Message. */
        public Builder content(int contentRes) {
            content = contentRes;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = textRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = textRes;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != 0) dialog.setTitle(title);
            if (content != 0) dialog.setMessage(context.getText(content));
            if (positiveText != 0) button(dialog, BUTTON_POSITIVE, positiveText, onPositive);
            if (negativeText != 0) button(dialog, BUTTON_NEGATIVE, negativeText, onNegative);
            dialog.show();
            return dialog;
        }

        private void button(MaterialDialog dialog, int which, int textRes, SingleButtonCallback callback) {
            dialog.setButton(which, context.getText(textRes), (DialogInterface d, int w) -> {
                if (callback != null) callback.onClick(dialog, w);
            });
        }
    }
}
