/*
 * Read-only holder for a user's profile: id, first and last name, email, phone and address, all
 * strings. Nothing in the class assigns them, so each stays null unless filled from the reply.
 */
package com.valnemex.android.sham_pro.model;

/**
 * The profile that get_profile returns.
 */
public class ProfileUser {
    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String phone;
    private String address;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
