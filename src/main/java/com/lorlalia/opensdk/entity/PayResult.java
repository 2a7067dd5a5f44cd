/*
 * Holds the outcome of one payment as mutable fields that start from defaults and are changed
 * through setters; toString renders them as a JSON-style object.
 */
package com.lorlalia.opensdk.entity;

public class PayResult {
    private String uid = "";
    /**
     * Defaults before any setter runs are price "0", payType "1" and isSend false, with every
     * other text field "".
     */
    private String price = "0";
    private String orderId = "";
    private String productId = "";
    private String currencyType = "";
    private String payType = "1";
    private String extension = "";
    private boolean isSend = false;

    public String getCurrencyType() {
        return currencyType;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * isSend is read back only through isSend() and toString() in this class.
     */
    public void setSend(boolean send) {
        isSend = send;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Builds the text by hand and writes every value inside double quotes, so the boolean isSend
     * appears as the string "true" or "false". Values are inserted verbatim with no escaping, and
     * a field set to null prints as null inside the quotes, for example "uid":"null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"uid\"").append(":\"").append(this.uid).append("\",")
                .append("\"price\"").append(":\"").append(this.price).append("\",")
                .append("\"orderId\"").append(":\"").append(this.orderId).append("\",")
                .append("\"productId\"").append(":\"").append(this.productId).append("\",")
                .append("\"currencyType\"").append(":\"").append(this.currencyType).append("\",")
                .append("\"payType\"").append(":\"").append(this.payType).append("\",")
                .append("\"isSend\"").append(":\"").append(this.isSend).append("\",")
                .append("\"extension\"").append(":\"").append(this.extension).append("\"")
                .append("}");
        return stringBuilder.toString();
    }
}
