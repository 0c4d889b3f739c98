/*
 * Shared constants: the server base URL, request action names, layout codes, string keys, the
 * image path segment, a font asset path and status strings.
 */
package com.valnemex.android.sham_pro.utility;

public class RestConstants {
    /**
     * Read from the system property "shop.api.url" once, when the class loads. Later changes to
     * the property have no effect. Retrofit requires a base URL ending in "/", and getPic adds
     * "images/" straight after it, so the value must keep its trailing slash.
     */
    public static final String BASE_URL = System.getProperty("shop.api.url", "http://www.market-api.example/");
    public static final String ACTION_SING_UP = "signup";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_EDIT_PROFILE = "edit_profile";
    public static final String ACTION_RESET_PASSWORD = "reset_password";
    public static final String ACTION_CONTACT_US = "Contact";
    public static final String ACTION_COUNTRY = "countries";
    public static final String ACTION_HOME_CATEGORIES = "index_categories";
    public static final String ACTION_GET_SLIDER = "get_slider";
    public static final String ACTION_GET_PROFILE = "get_profile";
    public static final String ACTION_GET_CATEGORY = "get_categories";
    public static final String ACTION_GET_PRODUCTS = "products";
    public static final String ACTION_GET_DETAILS_PRODUCT = "product";
    public static final String ACTION_REQUESTED_PRODUCTS = "requested_products";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_ADD_RATING = "add_rating";
    public static final String ACTION_ADD_TO_CART = "add_to_cart";
    public static final String ACTION_GET_CART = "get_cart";
    public static final String ACTION_UPDATE_CART = "update_cart";
    public static final String ACTION_DELETE_FROM_CART = "delete_from_cart";
    public static final String ACTION_CLEAR_CART = "clear_cart";
    public static final String ACTION_BUY = "buy";

    public static final String RATE = "rate";
    public static final String SHARE = "share";

    /**
     * Two distinct int codes (1 and 2); they must stay different for code that switches on them.
     */
    public static final int MASTER_LAYOUT = 1;
    public static final int SUB_LAYOUT_BTN_MORE = 2;

    public static final String KEY_CategoryID = "KEY_getCategoryIDFromIntent";
    public static final String KEY_CategoryName = "KEY_getCategoryNameFromIntent";
    public static final String KEY_SubCategory = "KEY_getSubCategoryFromIntent";
    public static final String KEY_SubCategory_id = "KEY_get_id_SubCategoryFromIntent";
    public static final String KEY_ID_Product = "KEY_ID_Product";
    public static final String KEY_Coupon_Code = "coupon_code";

    /**
     * Path segment placed between BASE_URL and the picture file name in every model getPic.
     */
    public static final String URL_IMAGES = "images/";
    public static final String FONT_NAME= "fonts/cairo_regular.ttf";

    public static final String IN_CART = "inCart";
    public static final String AVAILABLE = "available";

}
