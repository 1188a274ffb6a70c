/*
 * Holds the fields of one order: server, role, product, integer price, extra text, order id and
 * whether the price is fixed. Setters fill it, and only the order id can be read back. toString
 * prints every field in declaration order, and tests compare that text verbatim, so renaming or
 * reordering a field changes what they expect.
 */
package com.ralradex.paysdk.model;

/**
 * One order as the game hands it to the pay view.
 */
public class JodoPayInfo {
    private String serverid;
    private String servername;
    private String rolename;
    private int rolelevel;
    private String productName;
    /**
     * This is an int, not a decimal; the tests expect a price string of 0.99 to arrive here as 99.
     */
    private int price;
    private String ext;
    private String cporderid;
    private boolean priceFixed;

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(int rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCporderid() {
        return cporderid;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setPriceFixed(boolean priceFixed) {
        this.priceFixed = priceFixed;
    }

    @Override
    public String toString() {
        return "JodoPayInfo{serverid=" + serverid + ", servername=" + servername + ", rolename=" + rolename
                + ", rolelevel=" + rolelevel + ", productName=" + productName + ", price=" + price
                + ", ext=" + ext + ", cporderid=" + cporderid + ", priceFixed=" + priceFixed + "}";
    }
}
