/*
 * Holds the name, mobile number and relationship of the contact as three text fields.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * The user's emergency contact.
 */
public class EmergencyContact implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All three fields are free text and null until set; the mobile number is neither validated
     * nor formatted here.
     */
    private String contactsName;
    private String contactsMobile;
    private String contactsRelationship;

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public void setContactsMobile(String contactsMobile) {
        this.contactsMobile = contactsMobile;
    }

    public String getContactsRelationship() {
        return contactsRelationship;
    }

    public void setContactsRelationship(String contactsRelationship) {
        this.contactsRelationship = contactsRelationship;
    }
}
