/*
 * Holds the result text and error list in several languages and returns the one chosen by
 * ValManger's language flags.
 */
package com.valnemex.android.sham_pro.master;

import com.valnemex.android.sham_pro.utility.ValManger;

import java.util.ArrayList;

/**
 * This class represents the response that a server sends.
 */
public class MasterModel {

    private String result;

    private String result_ar;
    private ArrayList<String> errors;
    private ArrayList<String> errors_ar;
    private String result_tr;
    private ArrayList<String> errors_tr;
    private String result_ger;
    private ArrayList<String> errors_ger;


    public String getResult() {
        // Flags are checked in the order Arabic, Turkish, German, so if several are set the first
        // wins. With none set, the plain result is returned.
        if (ValManger.isArabic)
            return result_ar;
        else if (ValManger.isTurkey)
            return result_tr;
        else if (ValManger.isGermany)
            return result_ger;
        else
            return result;
    }

    public ArrayList<String> getErrors() {
        if (ValManger.isArabic)
            return errors_ar;
        else if (ValManger.isTurkey)
            return errors_tr;
        else if (ValManger.isGermany)
            return errors_ger;
        else
            return errors;
    }

    public boolean isError(){
        // Reads the plain result field, not getResult, so the check does not depend on the
        // language flags.
        return result.equals("error");
    }

}
