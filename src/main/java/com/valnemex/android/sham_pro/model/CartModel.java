/*
 * Cart response model holding a product list and an integer discount that is handed out as text.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.master.MasterModel;

import java.util.ArrayList;

public class CartModel extends MasterModel {

    public ArrayList<Product> products;
    private int discount;

    public String getDiscount_value() {
        return String.valueOf(discount);
    }
}
