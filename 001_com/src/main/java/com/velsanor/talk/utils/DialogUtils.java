/*
 * Builds and shows a CustomAlertDialog from a DialogOptions description: an optional title
 * resource plus a list of text items, each bound to its own click listener. Callers fill
 * DialogOptions with DialogItem entries, then pass it to one of the two showDialog overloads,
 * which differ only in attaching a dismiss listener. A null context makes both return without
 * showing anything, and null options yield an untitled dialog with no items.
 */
package com.velsanor.talk.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    public static void showDialog(Context context, DialogOptions dialogOptions) {
        if (context == null) return;
        CustomAlertDialog alertDialog = new CustomAlertDialog(context);

        // A titleRes of 0 counts as unset, since Android never assigns 0 as a resource id.
        if (dialogOptions != null && dialogOptions.titleRes != 0) {
            alertDialog.setTitle(dialogOptions.titleRes);
        }

        // Items are added in list order, so the dialog rows appear in the order addItem was
        // called.
        if (dialogOptions != null && dialogOptions.items != null && !dialogOptions.items.isEmpty()) {
            for (DialogOptions.DialogItem item : dialogOptions.items) {
                alertDialog.addItem(item.getText(), item.getListener());
            }
        }
        alertDialog.show();
    }

    public static void showDialog(Context context, DialogOptions dialogOptions, DialogInterface.OnDismissListener dismissListener) {
        if (context == null) return;
        CustomAlertDialog alertDialog = new CustomAlertDialog(context);

        if (dialogOptions != null && dialogOptions.titleRes != 0) {
            alertDialog.setTitle(dialogOptions.titleRes);
        }

        if (dialogOptions != null && dialogOptions.items != null && !dialogOptions.items.isEmpty()) {
            for (DialogOptions.DialogItem item : dialogOptions.items) {
                alertDialog.addItem(item.getText(), item.getListener());
            }
        }
        alertDialog.show();

        if (dismissListener != null) {
            alertDialog.setOnDismissListener(dismissListener);
        }

    }

    public static class DialogOptions {

        public int titleRes;
        public List<DialogItem> items = new ArrayList<>();

        public DialogOptions() {

        }

        public void addItem(DialogItem item) {
            // Recreates the list if a caller set the public items field to null, so addItem never
            // throws on that; duplicate and null items are added as given.
            if (items == null) items = new ArrayList<>();
            if (items != null) items.add(item);
        }

        /**
         * Pairs a display string with the listener the dialog binds to that row; both can be
         * replaced after construction.
         */
        public static class DialogItem {
            String text;
            CustomAlertDialog.onSeparateItemClickListener listener;

            public DialogItem(String itemText, CustomAlertDialog.onSeparateItemClickListener listener) {
                this.text = itemText;
                this.listener = listener;
            }

            public String getText() {
                return text;
            }

            public CustomAlertDialog.onSeparateItemClickListener getListener() {
                return listener;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setListener(CustomAlertDialog.onSeparateItemClickListener listener) {
                this.listener = listener;
            }
        }
    }
}
