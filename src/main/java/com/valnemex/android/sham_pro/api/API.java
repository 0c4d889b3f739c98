/*
 * Declares the app's network calls as a Retrofit interface: Retrofit generates the implementation,
 * and each method turns its arguments into form-url-encoded fields of a POST to the same relative
 * path, api2.php, resolved against the Retrofit instance's base URL. Every method sends an action
 * field first, so the server tells the calls apart by that value rather than by path. Each method
 * returns a Retrofit Call that does nothing until execute or enqueue runs it. The converter
 * configured on the Retrofit instance turns the response body into the named model type. Cart
 * operations (getCart, addProductToCart, updateCart, deleteProductFromCart, clearCart, buy) each
 * carry a session_id field.
 */
package com.valnemex.android.sham_pro.api;

import com.valnemex.android.sham_pro.master.MasterModel;
import com.valnemex.android.sham_pro.model.CartModel;
import com.valnemex.android.sham_pro.model.Category_SubCategory;
import com.valnemex.android.sham_pro.model.Country;
import com.valnemex.android.sham_pro.model.DetailsProduct;
import com.valnemex.android.sham_pro.model.Product;
import com.valnemex.android.sham_pro.model.ProfileUser;
import com.valnemex.android.sham_pro.model.ResultBuy;
import com.valnemex.android.sham_pro.model.ResultLogin_SingUp;
import com.valnemex.android.sham_pro.model.Slider;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface API {
    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<Slider>> getSlider(@Field("action") String action,
                                      @Field("get_app_start_message") String get_app_start_message);

    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<Category_SubCategory>> getHomeCategories(@Field("action") String action,@Field("user_id") String user_id);

    /**
     * category is a boxed Integer, so null leaves the field out of the form, while a number is
     * sent as its decimal text, e.g. 7 becomes category=7.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<Category_SubCategory>> getCategory_SubCategory(@Field("action") String action,
                                                                  @Field("category") Integer category);

    /**
     * page and per_page are boxed and can be left out with null, whereas category_id is a
     * primitive int and is always sent; for example page 2 with per_page 20 posts
     * page=2&per_page=20.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<Product>> getProductsOfCategory(@Field("action") String action,
                                                   @Field("category_id") int category_id,
                                                   @Field("user_id") String user_id,
                                                   @Field("page") Integer page,
                                                   @Field("per_page") Integer per_page);

    /**
     * Unlike getProductsOfCategory, page and per_page are primitive ints here, so they are always
     * part of the request and cannot be left out; the search text is percent-encoded by the form
     * encoding, so the caller need not escape spaces or symbols.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<DetailsProduct>> search(@Field("action") String action, @Field("search") String search,
                                   @Field("user_id") String user_id,
                                   @Field("page") int page,
                                   @Field("per_page") int per_page);


    /**
     * Returns a single DetailsProduct rather than a list; get_rating is a string, so null leaves
     * it out of the body.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<DetailsProduct> getProductDetails(@Field("action") String action,
                                           @Field("id") String id,
                                           @Field("user_id") String user_id,
                                           @Field("session_id") String session_id,
                                           @Field("get_rating") String get_rating);

    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<Product>> getRequestedProducts(@Field("action") String action, @Field("id") String id);

    @FormUrlEncoded
    @POST("api2.php")
    Call<ArrayList<Country>> getCountry(@Field("action") String action);


    /**
     * country_id is a primitive int and so always sent, while a null social_media_id or
     * firebase_taken is dropped from the body.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<ResultLogin_SingUp> Login(@Field("action") String action,
                                   @Field("username") String username,
                                   @Field("password") String password,
                                   @Field("country_id") int country_id,
                                   @Field("social_media_id") String social_media_id,
                                   @Field("firebase_taken") String firebase_taken
    );

    /**
     * Shares the ResultLogin_SingUp response type with Login, so callers can handle both results
     * the same way.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<ResultLogin_SingUp> SignUp(@Field("action") String action,
                                    @Field("first_name") String first_name,
                                    @Field("last_name") String last_name,
                                    @Field("password") String password,
                                    @Field("email") String email,
                                    @Field("phone_number") String phone_number,
                                    @Field("address") String address,
                                    @Field("social_media_id") String social_media_id,
                                    @Field("country_id") int country_id,
                                    @Field("firebase_taken") String firebase_taken
    );

    @FormUrlEncoded
    @POST("api2.php")
    Call<ProfileUser> getInfoAccount(@Field("action") String action,
                                     @Field("username") String username,
                                     @Field("password") String password,
                                     @Field("social_media_id") String social_media_id);

    /**
     * A null coupon_code is left out of the form, so the cart is requested with no coupon field.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<CartModel> getCart(@Field("action") String action,
                            @Field("coupon_code") String coupon_code,
                            @Field("user_id") String user_id,
                            @Field("session_id") String session_id);


    /**
     * This call and addRating, updateProfile, clearCart, updateCart, addProductToCart,
     * resetPassword and contactUs all return MasterModel.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> deleteProductFromCart(@Field("action") String action,
                                            @Field("session_id") String session_id,
                                            @Field("item_id") String item_id);

    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> addRating(@Field("action") String action,
                                @Field("product_id") String product_id,
                                @Field("rating") int rating,
                                @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> updateProfile(@Field("action") String action,
                                    @Field("first_name") String first_name,
                                    @Field("last_name") String last_name,
                                    @Field("email") String email,
                                    @Field("phone_number") String phone_number,
                                    @Field("address") String address,
                                    @Field("old_password") String old_password,
                                    @Field("password") String password,
                                    @Field("id") String id,
                                    @Field("country_id") int country_id,
                                    @Field("social_media_id") String social_media_id);

    /**
     * Sends only the coupon code and session_id, with no user_id, so the order is identified by
     * the session alone.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<ResultBuy> buy(@Field("action") String action,
                        @Field("coupon_code") String coupon_code,
                        @Field("session_id") String session_id);

    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> clearCart(@Field("action") String action, @Field("session_id") String session_id);

    /**
     * items is a single text field, so any structure it holds must already be encoded into that
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> updateCart(@Field("action") String action, @Field("session_id") String session_id,@Field("items") String items);

    /**
     * quantity and style_id are primitive ints and so are always sent, while a null size or email
     * is omitted.
     */
    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> addProductToCart(@Field("action") String action,
                                       @Field("id") String id,
                                       @Field("session_id") String session_id,
                                       @Field("email") String email,
                                       @Field("quantity") int quantity,
                                       @Field("size") String size,
                                       @Field("style_id") int style_id);

    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> resetPassword(@Field("action") String action, @Field("email") String email);

    @FormUrlEncoded
    @POST("api2.php")
    Call<MasterModel> contactUs(@Field("action") String action, @Field("name") String name,
                                @Field("email") String email,@Field("phone") String phone,
                                @Field("subject") String subject,@Field("message") String message);

}
