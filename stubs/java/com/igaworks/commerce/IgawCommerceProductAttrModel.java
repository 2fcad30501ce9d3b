// Stand-in for adbrix's IgawCommerceProductAttrModel: holds the attribute map; not the real SDK.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductAttrModel {

    private final Map<String, String> attrs;

    public IgawCommerceProductAttrModel(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String toString() {
        return String.valueOf(attrs);
    }
}
