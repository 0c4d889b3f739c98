/*
 * Result of a buy request that, besides what MasterModel carries, can list products whose stock
 * was too low. Each entry gives the product id, the available quantity as a string and a title in
 * the current language.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

public class ResultBuy extends MasterModel {
    private ArrayList<productsLowQuantity> products_low_quantity;


    public ArrayList<productsLowQuantity> getProducts_low_quantity() {
        return products_low_quantity;
    }

    /**
     * Non-static inner class, so its instances are tied to an enclosing ResultBuy.
     */
    public class productsLowQuantity {
        String product_id, title, ar_title, ger_title, tr_title, available_quantity;

        public String getProduct_id() {
            return product_id;
        }

        public String getAvailable_quantity() {
            return available_quantity;
        }

        /**
         * The title is picked by the language flags and returned without HTML stripping.
         */
        public String getTitle() {
            if (ValManger.isArabic) {
                return ar_title;
            } else if (ValManger.isTurkey) {
                return tr_title;
            } else if (ValManger.isGermany) {
                return ger_title;
            } else {
                return title;
            }
        }
    }
}
