/*
 * Country record whose title follows the ValManger language flags. No code here assigns its
 * fields, so they hold only what a reflection-based binder such as Gson writes.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.utility.ValManger;

import org.jsoup.Jsoup;

public class Country {
    private int id;
    private String title;
    private String ar_title;
    private String tr_title;
    private String ger_title;

    public int getId() {
        return id;
    }

    /**
     * The flags are tested in a fixed order (Arabic, Turkish, German, base), and the chosen title
     * is reduced to plain text by Jsoup.
     */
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
