package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

/** Stand-in for the AdGeneration SDK's ADGInformationIconView (an empty View), not the real SDK. */
public class ADGInformationIconView extends View {

    public ADGInformationIconView(Context context, ADGNativeAd nativeAd) {
        super(context);
    }
}
