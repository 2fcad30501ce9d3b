// Stand-in for the AdColony AdMob mediation adapter, used only as the key of its extras bundle; not the real SDK.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
