// Stand-in for adbrix's IgawAdbrix: logs what it is handed under "adbrix"; not the real SDK.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce.IgawPaymentMethod;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

    public static void firstTimeExperience(String tag) {
        Log.d("adbrix", "firstTimeExperience " + tag);
    }

    public static void retention(String tag) {
        Log.d("adbrix", "retention " + tag);
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawPaymentMethod method) {
        Log.d("adbrix", "purchase orderId=" + orderId + " " + product + " payment=" + method);
    }
}
