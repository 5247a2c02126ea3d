/*
 * Holds a contact's display name, row ID and checked flag, and toString returns the name for list
 * rows.
 */
package com.mellaren.contactsharer;

public class Contact {
    boolean checked;
    String name;
    long _id;

    public Contact(String name, long _id){
        this.name = name;
        this._id = _id;
    }
    public String toString(){
        return name;
    }
}
