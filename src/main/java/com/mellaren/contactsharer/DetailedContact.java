package com.mellaren.contactsharer;

import java.util.ArrayList;

/**
 * A contact to share: its name and all of its phones.
 */
public class DetailedContact {
    private String name;
    ArrayList<Phone> phoneList = new ArrayList<Phone>();

    public DetailedContact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A phone number with its ContactsContract.CommonDataKinds.Phone type.
     */
    public static class Phone {
        private String phoneNumber;
        private int type;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
