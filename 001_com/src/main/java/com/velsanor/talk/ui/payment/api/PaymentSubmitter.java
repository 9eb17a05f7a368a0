/*
 * Changes the balance stored in AppPreferences, which is kept as a decimal string. Adding and
 * subtracting go through AmountUtils. An empty stored balance counts as "0.00", and an empty or
 * null amount leaves the balance unchanged.
 */
package com.velsanor.talk.ui.payment.api;

import android.text.TextUtils;

import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.utils.AmountUtils;

public class PaymentSubmitter {

    //增加金额
    public static void addAmount(String amount){
        // For example, a stored balance of "" plus "5.00" saves AmountUtils.add("0.00", "5.00").
        if(!TextUtils.isEmpty(amount)){
            AppPreferences.setBalance(AmountUtils.add(TextUtils.isEmpty(AppPreferences.getBalance())?"0.00":AppPreferences.getBalance(),
                    TextUtils.isEmpty(amount)?"0.00":amount));
        }
    }

    //设置金额
    public static void setAmount(String amount){
        // The string is stored exactly as given, without any formatting or range check.
        if(!TextUtils.isEmpty(amount)){
            AppPreferences.setBalance(amount);
        }
    }

    //减少金额
    public static void subtractAmount(String amount){
        if(!TextUtils.isEmpty(amount)){
            AppPreferences.setBalance(AmountUtils.subtract(TextUtils.isEmpty(AppPreferences.getBalance())?"0.00":AppPreferences.getBalance(),
                    TextUtils.isEmpty(amount)?"0.00":amount));
        }
    }
}
