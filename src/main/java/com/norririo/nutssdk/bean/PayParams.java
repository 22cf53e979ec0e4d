/*
 * Holds a pay request's product id, server id and extension text; there are no checks, and every
 * field stays null until it is set.
 */
package com.norririo.nutssdk.bean;

public class PayParams {
    private String productId;
    private String serverId;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
