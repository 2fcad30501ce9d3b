// Stand-in for adbrix's IgawCommerceProductModel: holds the product for the purchase log; not the real SDK.
package com.igaworks.commerce;

/**
 * Keeps only the text that create builds from its arguments, for logging.
 */
public class IgawCommerceProductModel {

    private String text;

    public static IgawCommerceProductModel create(String productId, String name, Double price, Double discount,
            Integer quantity, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
            IgawCommerceProductAttrModel attrs) {
        IgawCommerceProductModel m = new IgawCommerceProductModel();
        m.text = "productId=" + productId + " name=" + name + " price=" + price + " discount=" + discount
                + " quantity=" + quantity + " currency=" + currency + " category=" + category + " attributes=" + attrs;
        return m;
    }

    @Override
    public String toString() {
        return text;
    }
}
