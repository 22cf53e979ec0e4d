/*
 * Collects a payment's outcome through setters only; the one way to read it back is toString,
 * which suits logging.
 */
package com.norririo.nutssdk.bean;

public class PayResult {
    private boolean suc;
    private String orderid;
    private String orderstate;
    private String price;
    private String CNY;
    private String payType;
    private String message;

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCNY(String CNY) {
        this.CNY = CNY;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Strings are quoted, so an unset field prints as 'null': for example suc=false,
        // orderid='null'.
        return "PayResult{suc=" + suc + ", orderid='" + orderid + "', orderstate='" + orderstate + "', price='" + price
                + "', CNY='" + CNY + "', payType='" + payType + "', message='" + message + "'}";
    }
}
