/*
 * Login or sign-up result carrying the returned account id and email beside MasterModel's data.
 */
package com.valnemex.android.sham_pro.model;

import com.valnemex.android.sham_pro.master.MasterModel;

public class ResultLogin_SingUp extends MasterModel{

    private String id;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
