package com.store.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the purchases and product details known for the user.
 */
public class Inventory
{
    /*
     * product ID, SkuDetails
     */
    Map skuDetailsMap;

    /*
     * product ID -> purchase
     */
    Map purchaseMap;

    Inventory()
    {
        skuDetailsMap = new HashMap();
        purchaseMap = new HashMap();
    }

    /**
     * Get attributes of a product
     * @param sku
     * @return SkuDetails instance
     */
    public SkuDetails getSkuDetails(String sku)
    {
        return (SkuDetails)skuDetailsMap.get(sku);
    }

    /**
     * Get last purchase of this product
     * @param sku
     * @return Purchase instance
     */
    public Purchase getPurchase(String sku)
    {
        // Returns null when the SKU has no purchase.
        return (Purchase)purchaseMap.get(sku);
    }

    /**
     * Has user purchased this product?
     * @param sku
     */
    public boolean hasPurchase(String sku)
    {
        return purchaseMap.containsKey(sku);
    }

    /**
     * Is attribute data loaded for this product
     * @param sku
     */
    public boolean hasSkuDetails(String sku)
    {
        return skuDetailsMap.containsKey(sku);
    }

    List getPurchasedSkus()
    {
        // Returns a copy, so changing the list does not change the inventory.
        return new ArrayList(purchaseMap.keySet());
    }

    /*
     * Internal use only
     */
    void addSkuDetails(SkuDetails skuDetails)
    {
        // Keyed by the product ID parsed from the JSON, so it must match the SKU that callers pass
        // to getSkuDetails.
        skuDetailsMap.put(skuDetails.getProductId(), skuDetails);
    }

    /*
     * Internal use only
     */
    void addPurchase(Purchase purchase)
    {
        // One entry per SKU. A second purchase of the same SKU replaces the first, which is why
        // getPurchase returns the last one.
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
