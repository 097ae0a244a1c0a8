/*
 * Wraps a product list kept in DataCache under a key built from this class's name.
 */
package com.talvalin.insurance.modules.appmain.jsonbean;

import com.talvalin.insurance.appbase.DataCache;
import com.talvalin.insurance.modulebase.DataBaseItem;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo extends DataBaseItem {
    private static final String CACHE_KEY = ProductInfo.class.getName();
    private List<Product> products;

    public static ProductInfo get() {
        // When nothing is cached, a new empty instance is returned, so get never returns null. The
        // cast expects that key to hold only a ProductInfo.
        ProductInfo data = (ProductInfo) DataCache.INSTANCE.readCache("", CACHE_KEY);
        if (data == null) data = new ProductInfo();
        return data;
    }

    public List<Product> getProducts() {
        // A null list yields a new empty list that is not stored, so adding to it leaves this
        // object unchanged; use setProducts to store a list.
        if (products == null) {
            return new ArrayList<>();
        }
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
