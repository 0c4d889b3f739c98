/*
 * Category or subcategory record. Its name is picked by the ValManger language flags and stripped
 * to plain text by Jsoup, and its picture file name is turned into a full image URL. Shared saves
 * lists of these records as JSON and reads them back.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.utility.RestConstants;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.jsoup.Jsoup;

public class Category_SubCategory extends MasterModel{

    private int id;
    private String pic;
    private String name;
    private String name_ar;
    private String name_tr;
    private String name_ger;

    public int getId() {
        return id;
    }

    /**
     * Arabic is checked first, then Turkish, then German, and anything else falls to the base
     * name. Jsoup.parse(...).text() drops tags and decodes entities, so "<b>Tea &amp; Coffee</b>"
     * comes back as "Tea & Coffee".
     */
    public String getName() {
        if (ValManger.isArabic) {
            return Jsoup.parse(name_ar).text();
        } else if (ValManger.isTurkey) {
            return Jsoup.parse(name_tr).text();
        } else if (ValManger.isGermany) {
            return Jsoup.parse(name_ger).text();
        } else {
            return Jsoup.parse(name).text();
        }
    }

    /**
     * For pic "a.jpg" this gives BASE_URL + "images/a.jpg". A null pic yields a URL ending in
     * "images/null".
     */
    public String getPic() {
        return RestConstants.BASE_URL + RestConstants.URL_IMAGES + pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public void setName_tr(String name_tr) {
        this.name_tr = name_tr;
    }

    public void setName_ger(String name_ger) {
        this.name_ger = name_ger;
    }
}
