package com.garveto.newbharatbiz.Pojo;

/**
 * One service found by name: its id, name and image.
 */
public class SearchServiceProviderUtil {
    String id, name, image;

    public SearchServiceProviderUtil(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
