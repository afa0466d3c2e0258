/*
 * Builds every endpoint by appending a path to one base address. The place autocomplete and
 * details paths go to that same server.
 */
package com.garveto.newbharatbiz.Util;

/**
 * The server's addresses. The server is a setting: the system property "newbharatbiz.server"
 * (by default the backend stand-in on this machine), and so is the maps key,
 * "newbharatbiz.maps_key".
 */
public class ServerLinks {
    /**
     * Read once when the class loads, so the property must be set before ServerLinks is first
     * used. The value must end with a slash, since paths are appended directly.
     */
    public static final String BASE_URL = System.getProperty("newbharatbiz.server", "http://localhost:8181/");
    public static final String API_KEY = System.getProperty("newbharatbiz.maps_key", "");

    /**
     * Each constant is fixed as base plus path at load time, so changing the property later does
     * not change it.
     */
    public static final String otp = BASE_URL + "otp";
    public static final String user_detsils = BASE_URL + "user_detsils";
    public static final String user_interest = BASE_URL + "user_interest";
    public static final String Registration = BASE_URL + "Registration";
    public static final String Search_list_pegination = BASE_URL + "Search_list_pegination";
    public static final String admin_ad_decission = BASE_URL + "admin_ad_decission";
    public static final String Add_Favourite = BASE_URL + "Add_Favourite";
    public static final String sub_services_list = BASE_URL + "sub_services_list";
    public static final String Delete_Favourite_List = BASE_URL + "Delete_Favourite_List";
    public static final String Delete_Poke = BASE_URL + "Delete_Poke";
    public static final String poke = BASE_URL + "poke";
    public static final String categories = BASE_URL + "categories";
    public static final String banners = BASE_URL + "banners";
    public static final String search_services = BASE_URL + "search_services";
    public static final String Favourite_List = BASE_URL + "Favourite_List";
    public static final String Requested_List = BASE_URL + "Requested_List";
    public static final String add_review = BASE_URL + "add_review";
    public static final String report = BASE_URL + "report";
    public static final String terms = BASE_URL + "terms";
    public static final String custom_ad = BASE_URL + "custom_ad";
    public static final String place_autocomplete = BASE_URL + "place/autocomplete/json";
    public static final String place_details = BASE_URL + "place/details/json";
}
