package com.garveto.newbharatbiz.Pojo;

/**
 * The item type of SearchAdapter.getItem.
 */
public class Searchitepadapter_demo {
}
