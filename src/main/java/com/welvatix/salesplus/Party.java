/*
 * Serializable data holder for a party record, with string fields defaulting to the empty string
 * and an active flag defaulting to false. Accessors only read or store single fields with no
 * checks or conversions, so a setter given null replaces the empty default with null. Being
 * Serializable lets a Party be put into an Intent or Bundle as one object.
 */
package com.welvatix.salesplus;

import java.io.Serializable;

public class Party implements Serializable {

/**
 * Starting every field at "" means getters return an empty string, not null, for values never set.
 */
private String partyCode = "";
private String registrationNo = "";
private String ownerName = "";
private String contactPerson = "";
private String mobile = "";
private String phone = "";
private String pan = "";
private String gstNo = "";
private String fax = "";
private String bankAccount = "";
private String city = "";
private String alternatePhone = "";
private String email = "";
private String lastModified = "";
private String altAddress = "";
private String creditLimit = "";
private String taxId = "";
private String state = "";
private String street = "";
private String country = "";
private String pincode = "";
private String remarks = "";
private String website = "";
private String bankName = "";
private String extraInfo = "";
private String nickname = "";
private boolean active = false;
/**
 * Unlike the other fields, notes has package access, so classes in this package can read or change
 * it without the accessors.
 */
String notes = "";

    public String getGstNo() {
        return gstNo;
    }

    /**
     * The argument is stored in gstNo; taxId is a separate field set only through setTaxId.
     */
    public void setGstNo(String taxNo) {
        this.gstNo = taxNo;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * bankName is only written here; no getter in this class reads it back.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPan() {
        return pan;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getWebsite() {
        return website;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFax() {
        return fax;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPartyCode() {
        return partyCode;
    }

    /**
     * Stores into alternatePhone, which has no matching getter in this class.
     */
    public void setAlternatePhone(String alternatPhone) {
        this.alternatePhone = alternatPhone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Stores the given name as contactPerson, the value getContactPerson returns.
     */
    public void setContactPerson(String personName) {
        this.contactPerson = personName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    /**
     * Stays false until setActive(true) is called.
     */
    public boolean isActive() {
        return active;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
