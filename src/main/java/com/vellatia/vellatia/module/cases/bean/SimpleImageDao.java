/*
 * Pairs an item name and an item value in package-private fields with no accessors; the
 * constructor stores both as given.
 */
package com.vellatia.vellatia.module.cases.bean;

public class SimpleImageDao {
    String itemName;
    String itemValue;

    public SimpleImageDao(String  itemName,String itemValue) {
        this.itemName = itemName;
        this.itemValue = itemValue;
    }
}
