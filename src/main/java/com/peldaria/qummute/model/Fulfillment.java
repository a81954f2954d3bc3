/*
 * Holds a reward's delivery mode, its days and the member's delivery choices.
 * saveFulfillmentFromJSONObject merges JSON into these fields, and both the JSON constructor and
 * later callers use it. Because only keys that are present overwrite fields, the order of merges
 * decides which value wins. The copy constructor gives a separate email list and address so a
 * screen can edit a draft. selectEmail sets the selected email by its index in the current list.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How a reward is delivered (mode 0 is mail) and the member's delivery details. Keys missing from
 * the JSON keep their current values, so a redemption object can be merged into it.
 */
public class Fulfillment implements Serializable {

    private int mMode;
    private int mDays;
    /**
     * Starts empty and is only ever replaced by a new list, so it is never null.
     */
    private List<String> mEmails = new ArrayList<>();
    private String mSelectedEmail;
    private boolean mSelectedMobile;
    private String mName;
    private String mPhone;
    /**
     * saveFulfillmentFromJSONObject calls into this address, so it must not be null when a merge
     * runs.
     */
    private Address mAddress = new Address();

    public Fulfillment() {
    }

    public Fulfillment(JSONObject json) {
        saveFulfillmentFromJSONObject(json);
    }

    // Copy constructor: the address and email list are new objects, so edits stay in the copy.
    public Fulfillment(Fulfillment other) {
        if (other != null) {
            mMode = other.getMode();
            mDays = other.getDays();
            mEmails = new ArrayList<>(other.getEmails());
            mSelectedEmail = other.getSelectedEmail();
            mSelectedMobile = other.isSelectedMobile();
            mName = other.getName();
            mPhone = other.getPhone();
            mAddress = new Address(other.getAddress());
        }
    }

    public void saveFulfillmentFromJSONObject(JSONObject json) {
        if (json != null) {
            if (json.has("mode")) {
                mMode = json.optInt("mode", 0);
            }
            if (json.has("days")) {
                mDays = json.optInt("days", 0);
            }
            // A present "emails" array replaces the list outright and skips empty entries; for
            // example, ["a@x", "", "b@x"] gives two emails. A missing array keeps the old list.
            JSONArray emails = json.optJSONArray("emails");
            if (emails != null) {
                mEmails = new ArrayList<>();
                for (int i = 0; i < emails.length(); i++) {
                    String email = emails.optString(i, "");
                    if (!email.isEmpty()) {
                        mEmails.add(email);
                    }
                }
            }
            if (json.has("email")) {
                mSelectedEmail = WebService.optString(json, "email");
            }
            if (json.has("user_name")) {
                mName = WebService.optString(json, "user_name");
            }
            if (json.has("user_phone")) {
                mPhone = WebService.optString(json, "user_phone");
            }
            // The address reads its keys from the same object, so the user keys and address keys
            // share one level.
            mAddress.saveAddressFromJSONObject(json);
        }
    }

    /**
     * Selects the email at the index in getEmails; an index outside the list (-1) clears it.
     */
    public void selectEmail(int index) {
        // The selection is stored as a string, not an index, so it stays set even if the email
        // list is later replaced.
        mSelectedEmail = (index >= 0 && index < mEmails.size()) ? mEmails.get(index) : null;
    }

    public int getMode() {
        return mMode;
    }

    public int getDays() {
        return mDays;
    }

    public List<String> getEmails() {
        return mEmails;
    }

    public String getSelectedEmail() {
        return mSelectedEmail;
    }

    public void setSelectedEmail(String selectedEmail) {
        mSelectedEmail = selectedEmail;
    }

    public boolean isSelectedMobile() {
        return mSelectedMobile;
    }

    public void setSelectedMobile(boolean selectedMobile) {
        mSelectedMobile = selectedMobile;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address address) {
        mAddress = address;
    }
}
