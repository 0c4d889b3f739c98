/*
 * Product entry as used in cart lists (CartModel.products). Text getters choose the Arabic,
 * Turkish, German or base field from the ValManger flags and strip HTML with Jsoup. Prices and
 * quantity are ints here, while shipping price, size and status markers stay strings. An optional
 * Style is described by has_style and style.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.utility.RestConstants;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.jsoup.Jsoup;

public class Product {

    private String id;
    private String pic;
    private String description;
    private String ar_description;
    private String tr_description;
    private String ger_description;
    private String currency;
    private String ar_currency;
    private String category_id;
    private String title;
    private String ar_title;
    private String tr_title;
    private String ger_title;
    /**
     * The only field with a setter, so it is the one value that can change after binding.
     */
    private int quantity;
    private String value_of_discount;
    /**
     * Both prices are ints returned without formatting; DetailsProduct keeps the same data as
     * strings.
     */
    private int price;
    private int price_after_discount;
    private String put_in_daily_deals;
    private String view_in_index;
    private String deleted_product;
    private String shipping_price;
    private String size;

    /**
     * Paired with style: the flag and the object come from the data independently, and nothing
     * here checks that they agree.
     */
    private boolean has_style;
    private Style style;


    public String getShipping_price() {
        return shipping_price;
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    /**
     * For pic "p.png" this yields BASE_URL + "images/p.png".
     */
    public String getPic() {
        return RestConstants.BASE_URL + RestConstants.URL_IMAGES + pic;
    }

    public String getDescription() {
        if (ValManger.isArabic) {
            return Jsoup.parse(ar_description).text();
        } else if (ValManger.isTurkey) {
            return Jsoup.parse(tr_description).text();
        } else if (ValManger.isGermany) {
            return Jsoup.parse(ger_description).text();
        } else {
            return Jsoup.parse(description).text();
        }
    }

    /**
     * Only Arabic has a separate currency field; every other language falls to the base currency.
     */
    public String getCurrency() {
        if (ValManger.isArabic) {
            return Jsoup.parse(ar_currency).text();
        } else {
            return Jsoup.parse(currency).text();
        }
    }

    public String getTitle() {
        if (ValManger.isArabic) {
            return Jsoup.parse(ar_title).text();
        } else if (ValManger.isTurkey) {
            return Jsoup.parse(tr_title).text();
        } else if (ValManger.isGermany) {
            return Jsoup.parse(ger_title).text();
        } else {
            return Jsoup.parse(title).text();
        }    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Adds a leading percent sign, so "10" becomes "%10".
     */
    public String getValue_of_discount() {
        return "%" + value_of_discount;
    }

    /**
     * Raw int with no " S.P" suffix, unlike DetailsProduct.getPrice_after_discount.
     */
    public int getPrice_after_discount() {
        return price_after_discount;
    }

    public int getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public boolean isHas_style() {
        return has_style;
    }

    public Style getStyle() {
        return style;
    }

    public String getView_in_index() {
        return view_in_index;
    }

    public String getDeleted_product() {
        return deleted_product;
    }

    public String getPut_in_daily_deals() {
        return put_in_daily_deals;
    }

    /**
     * No range check: zero, negative and very large values are all stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Style variant of a product. Its pic is returned as stored, without the BASE_URL prefix that
     * Product.getPic adds.
     */
    public class Style {
        int id;
        String title, ar_title, tr_title, ger_title, pic, product_id;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getProduct_id() {
            return product_id;
        }

        /**
         * Titles come back raw, without Jsoup stripping, in the same Arabic, Turkish, German, base
         * order.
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
            }        }
    }

}
