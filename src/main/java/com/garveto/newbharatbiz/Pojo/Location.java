package com.garveto.newbharatbiz.Pojo;

/**
 * A saved location: its name, its place id and, where known, its coordinates.
 */
public class Location {
    String placename, place_id, latitude, longitude;

    public Location(String placename, String place_id, String latitude, String longitude) {
        this.placename = placename;
        this.place_id = place_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPlacename() {
        return placename;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
