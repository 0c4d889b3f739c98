/*
 * Immutable holder for a username, password, user id and social media id. Shared stores it as
 * JSON, and ValManger builds session ids from getId.
 */
package com.valnemex.android.sham_pro.model;

public class UserLogin {

    private String username;
    private String password;
    private String id;
    private String social_media_id;

    /**
     * All four values are set only here; since there are no setters, a changed login needs a new
     * instance.
     */
    public UserLogin(String username, String password, String id, String social_media_id) {
        this.username = username;
        this.password = password;
        this.id = id;
        this.social_media_id = social_media_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getId() {
        return id;
    }

    public String getSocial_media_id() {
        return social_media_id;
    }
}
