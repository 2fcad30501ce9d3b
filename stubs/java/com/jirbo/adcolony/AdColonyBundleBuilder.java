// Stand-in for the AdColony adapter's AdColonyBundleBuilder: static GDPR settings put into the extras bundle; not the real SDK.
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {

    private static final Bundle values = new Bundle();

    public static void setGdprRequired(boolean required) {
        values.putBoolean("gdpr_required", required);
    }

    public static void setGdprConsentString(String consentString) {
        values.putString("gdpr_consent_string", consentString);
    }

    public static Bundle build() {
        return new Bundle(values);
    }
}
