/*
 * Callback for a contact deleted from the selected list.
 */
package com.mellaren.contactsharer;

public interface OnContactRemovedListener {
    void onRemove(Contact con);
}
