/*
 * Parses a product's JSON once in the constructor into string fields returned by the getters, and
 * keeps the raw text for toString.
 */
package com.store.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of a product, parsed from its JSON description.
 */

public class SkuDetails
{
    String productId;
    String type;
    String price;
    String title;
    String description;
    String rawJson;

    public SkuDetails(String rawJson) throws JSONException
    {
        this.rawJson = rawJson;
        // Invalid JSON makes the constructor throw JSONException. optString gives an empty string
        // for a missing key rather than null, so a partial description still builds.
        JSONObject o = new JSONObject(this.rawJson);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId()
    {
        return productId;
    }

    public String getType()
    {
        return type;
    }

    public String getPrice()
    {
        return price;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("SkuDetails:").append(rawJson).toString();
    }
}
