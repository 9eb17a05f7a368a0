/*
 * Shows a modal alert with a fixed title and a single confirm button whose click does nothing more
 * than close the dialog. It then recolours the message text and the buttons. The message TextView
 * has no public accessor, so it is reached through AlertDialog's private fields. All restyling
 * happens after show(), once the dialog's views have been created.
 */
package com.velsanor.talk.ui.payment.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.velsanor.talk.R;

import java.lang.reflect.Field;

public class PaymentErrorDialog {

    public static void showAlert(Context context, String title, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // Touching outside does not close the alert, so the user has to press the button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // The reflection depends on the private field names mAlert and mMessageView. If either is
        // missing or not accessible, the stack trace is printed and the message keeps its default
        // colour, while the buttons are still restyled below.
        try {
            //通过反射的方式改变message颜色
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(context.getResources().getColor(R.color._86858a));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Only the positive button is added, yet the negative button is also fetched and
        // recoloured.
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnPositive.setTextColor(context.getResources().getColor(R.color.defualt_color));
        btnNegative.setTextColor(context.getResources().getColor(R.color._86858a));
    }
}
