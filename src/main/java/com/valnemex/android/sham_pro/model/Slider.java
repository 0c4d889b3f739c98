/*
 * Home slider entry holding a picture, a title and an app start message in four languages. Both
 * text getters follow the ValManger flags in the order Arabic, Turkish, German, base, and strip
 * HTML with Jsoup.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.utility.RestConstants;
import com.valnemex.android.sham_pro.utility.ValManger;

import org.jsoup.Jsoup;

public class Slider {

    private String pic;
    private String title;
    private String app_start_message;
    private String ar_app_start_message;
    private String tr_app_start_message;
    private String ger_app_start_message;
    private String ar_title;
    private String tr_title;
    private String ger_title;

    /**
     * Chooses among four start-message fields. With no language flag set, for example when the
     * locale is "en", the base message is used.
     */
    public String getStartMessage() {
        if (ValManger.isArabic) {
            return Jsoup.parse(ar_app_start_message).text();
        } else if (ValManger.isTurkey) {
            return Jsoup.parse(tr_app_start_message).text();
        } else if (ValManger.isGermany) {
            return Jsoup.parse(ger_app_start_message).text();
        } else {
            return Jsoup.parse(app_start_message).text();
        }
    }

    /**
     * Prefixes the file name with BASE_URL and "images/", so "s1.jpg" becomes BASE_URL +
     * "images/s1.jpg".
     */
    public String getPic() {
        return RestConstants.BASE_URL + RestConstants.URL_IMAGES + pic;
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
