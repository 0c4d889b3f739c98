/*
 * Full product detail record with several images, a rating, a nested category, a list of link
 * buttons and a list of sizes. Display getters pick the localized field from the ValManger
 * language flags, checking Arabic, Turkish, German, then the base field. Some getters also format
 * their value: a "%" prefix on the discount, an " S.P" suffix on the discounted price, and
 * BASE_URL + "images/" before the picture. Prices and quantity are kept as strings here, unlike
 * Product, which keeps them as ints.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.utility.RestConstants;
import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

import org.jsoup.Jsoup;

public class DetailsProduct {


    private String id;
    private ArrayList<String> images;
    private int rating;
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
     * Holds a nested Category object, not a plain name string; getCategory returns it.
     */
    private Category category_name;
    private ArrayList<Buttons> btns_style;
    private String quantity;
    private String value_of_discount;
    private String price_after_discount;
    private String price;
    private String put_in_daily_deals;
    private String view_in_index;
    /**
     * Read through isIn_cart; defaults to false when the data does not set it.
     */
    private boolean in_cart;
    private String deleted_product;
    private ArrayList<String> sizes;


    public int getRating() {
        return rating;
    }

    public Category getCategory() {
        return category_name;
    }

    /**
     * Each language has its own description field, and the chosen text is stripped of HTML by
     * Jsoup.
     */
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
     * Only Arabic has its own currency text, so Turkish and German users get the base currency
     * string.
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
        }
    }

    /**
     * The percent sign goes in front, so "20" becomes "%20"; a null value gives "%null".
     */
    public String getValue_of_discount() {
        return "%" + value_of_discount;
    }

    /**
     * The server string gets a currency suffix, so "1500" becomes "1500 S.P". Product's int
     * version has no suffix.
     */
    public String getPrice_after_discount() {
        return price_after_discount + " S.P";
    }

    /**
     * Returned as stored, with no suffix, unlike getPrice_after_discount.
     */
    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Builds BASE_URL + "images/" + pic. The images list is returned as stored, without this
     * prefix.
     */
    public String getPic() {
        return RestConstants.BASE_URL + RestConstants.URL_IMAGES + pic;
    }

    public String getCategory_id() {
        return category_id;
    }

    public boolean isIn_cart() {
        return in_cart;
    }

    public String getDeleted_product() {
        return deleted_product;
    }

    public String getView_in_index() {
        return view_in_index;
    }

    public String getPut_in_daily_deals() {
        return put_in_daily_deals;
    }

    public ArrayList<Buttons> getBtns_style() {
        return btns_style;
    }

    public ArrayList<String> getSizes() {
        return sizes;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing DetailsProduct. Its titles
     * follow the same language order as the outer getters.
     */
    public class Category {
        int id;
        String title, ar_title, tr_title, ger_title;
        int category_id;

        public int getId() {
            return id;
        }

        public int getCategory_id() {
            return category_id;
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
            }
        }
    }

    /**
     * Link button attached to a product, with a title for each language and a target url.
     */
    public class Buttons {
        String btn_title, btn_ar_title, btn_tr_title, btn_ger_title, url;
        int id;

        public int getId() {
            return id;
        }

        /**
         * Unlike the titles above, these are returned raw, without Jsoup stripping, so any markup
         * in them stays.
         */
        public String getBtn_title() {
            if (ValManger.isArabic) {
                return btn_ar_title;
            } else if (ValManger.isTurkey) {
                return btn_tr_title;
            } else if (ValManger.isGermany) {
                return btn_ger_title;
            } else {
                return btn_title;
            }
        }

        /**
         * Returned as stored, with no BASE_URL prefix, unlike getPic.
         */
        public String getUrl() {
            return url;
        }
    }


}
