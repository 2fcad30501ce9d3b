package com.socdm.d.adgeneration;

/** Stand-in for the AdGeneration SDK's ADGConsts (error codes the project reads), not the real SDK. */
public class ADGConsts {

    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        NO_AD
    }
}
