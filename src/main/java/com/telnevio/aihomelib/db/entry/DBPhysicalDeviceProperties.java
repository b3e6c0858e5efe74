package com.telnevio.aihomelib.db.entry;

/** The JSON array of a product's properties, keyed by the product id. */
public class DBPhysicalDeviceProperties {
    private String productId;
    private String json;

    public DBPhysicalDeviceProperties(String productId, String json) {
        this.productId = productId;
        this.json = json;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
