/*
 * Holds one postal address in several forms: parts (street, city, state, zip), two composed lines
 * and a one-line form, loaded from a JSON object, a comma-separated string or the setters. The
 * getters for the one-line form and both lines build a missing value from the other parts and
 * store it, so the first read fixes that value until the field is set back to empty. Setters flag
 * the address as changed only when they store a new non-null value; the loaders and the imputing
 * getters never touch that flag. The three comparisons apply different rules: exact equality, a
 * case-insensitive match that allows an alternative street spelling, and a case-insensitive
 * mailing-line match.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Address implements Serializable {

    private String mAddress; // Full address: first line, then second line
    private String mAddress1; // First line, the street
    private String mAddress1Alternative; // Alternative spelling of the first line
    private String mAddress2; // Second line: city, state and zip
    private String mCity;
    private String mStreet;
    private String mState;
    private String mZip;
    /**
     * Set by each setter that stores a different non-null value; cleared by resetAddress and
     * setAddressChanged(false), and carried over by the copy constructor.
     */
    private boolean mAddressChanged;
    /**
     * When true, getAddress, getAddress1 and getAddress2 return only what was stored and never
     * fill in from other parts; resetAddress leaves this flag as it is.
     */
    private boolean mDontImputeAddresses;

    /**
     * Every text part starts as an empty string with the changed flag off, and imputation stays on
     * because mDontImputeAddresses defaults to false.
     */
    public Address() {
        resetAddress();
    }

    /**
     * Loads onto empty defaults, so any part whose keys are missing from the JSON stays empty, and
     * the changed flag stays off.
     */
    public Address(JSONObject joAddress) {
        resetAddress();
        saveAddressFromJSONObject(joAddress);
    }

    /**
     * Copies through the getters, so where the source allows imputation, an empty one-line form or
     * line is first built (and stored in the source) before being copied. A null source gives an
     * empty address.
     */
    public Address(Address address) {
        if (address != null) {
            mAddress = address.getAddress();
            mAddress1 = address.getAddress1();
            mAddress1Alternative = address.getAddress1Alternative();
            mAddress2 = address.getAddress2();
            mCity = address.getCity();
            mStreet = address.getStreet();
            mState = address.getState();
            mZip = address.getZip();
            mAddressChanged = address.isAddressChanged();
            mDontImputeAddresses = address.isDontImputeAddresses();
        } else {
            resetAddress();
        }
    }

    /**
     * Each part is overwritten only when one of its keys is present, and the plain key wins over
     * the prefixed one: with both "city" and "user_city" present, "city" is taken. Absent parts
     * keep their earlier value, and the alternative first line is never read here.
     */
    public void saveAddressFromJSONObject(JSONObject joAddress) {

        if (joAddress != null) {

            String key;
            if (joAddress.has("address")) {
                key = "address";
                mAddress = WebService.optString(joAddress, key);
            }

            if (joAddress.has("address1")) {
                key = "address1";
                mAddress1 = WebService.optString(joAddress, key);
            } else if (joAddress.has("user_address1")) {
                key = "user_address1";
                mAddress1 = WebService.optString(joAddress, key);
            }

            if (joAddress.has("address2")) {
                key = "address2";
                mAddress2 = WebService.optString(joAddress, key);
            } else if (joAddress.has("user_address2")) {
                key = "user_address2";
                mAddress2 = WebService.optString(joAddress, key);
            }

            if (joAddress.has("city")) {
                key = "city";
                mCity = WebService.optString(joAddress, key);
            } else if (joAddress.has("user_city")) {
                key = "user_city";
                mCity = WebService.optString(joAddress, key);
            }

            String state;
            if (joAddress.has("state")) {
                key = "state";
                state = WebService.optString(joAddress, key);
            } else if (joAddress.has("user_state")) {
                key = "user_state";
                state = WebService.optString(joAddress, key);
            } else {
                // No state in the object.
                state = null;
            }

            // A state is kept only if States accepts it; a rejected value leaves the earlier state
            // in place rather than clearing it.
            if (state != null) {
                if (States.get().validState(state)) {
                    mState = state;
                }
            }

            if (joAddress.has("street")) {
                key = "street";
                mStreet = WebService.optString(joAddress, key);
            } else if (joAddress.has("street1")){
                mStreet = WebService.optString(joAddress, "street1");
            }

            // Zip tries three spellings in this order: zip, user_zipcode, then postalCode.
            if (joAddress.has("zip")) {
                key = "zip";
                mZip = WebService.optString(joAddress, key);
            } else if (joAddress.has("user_zipcode")) {
                key = "user_zipcode";
                mZip = WebService.optString(joAddress, key);
            } else if (joAddress.has("postalCode")) {
                key = "postalCode";
                mZip = WebService.optString(joAddress, key);
            }
        }
    }

    /**
     * Stores the string as the one-line form, then parses from the end; nothing else is set unless
     * the last comma part ends in an all-digit word. For "12 Oak St, Springfield, IL 62704" the
     * parts are "12 Oak St", "Springfield" and "IL 62704", giving zip 62704, state IL, city
     * Springfield and street "12 Oak St". The state is not checked against States, and the changed
     * flag is not set.
     */
    public void saveAddressFromAddressString(String addressString) {
        if (addressString == null) {
            return;
        }
        mAddress = addressString;

        List<String> list = Arrays.asList(mAddress.split(","));
        // A string made only of commas splits into no parts and ends here, with just the one-line
        // form stored.
        if (list.isEmpty()) return;

        List<String> list2 = new ArrayList<>();
        for (String s : list) {
            list2.add(s.trim());
        }
        list = list2;

        // Get zip
        List<String> stateZipList = Arrays.asList(list.get(list.size() - 1).split(" "));
        if (stateZipList.isEmpty()) return;

        String zipString = stateZipList.get(stateZipList.size() - 1);
        // A last part without a trailing number, such as "Springfield, IL", stops parsing once the
        // one-line form is stored.
        if (!zipString.matches("[0-9]+")) {
            // No zip was found. Not a valid American address.
            return;
        }
        mZip = zipString;

        // State, city and street are taken only when the last part is exactly two words. "New York
        // 10001" splits into three, so only the zip is set. Comma parts before the third from last
        // are ignored.
        if (stateZipList.size() == 2) {
            // Last part holds the state followed by the zip.
            mState = stateZipList.get(0);

            if (list.size() > 1) {
                mCity = list.get(list.size() - 2);
                if (list.size() > 2) {
                    mStreet = list.get(list.size() - 3);
                }
            }
        }
    }

    /**
     * Compares through the imputing getters, so empty lines may be filled on either object first.
     * Text comparison is case-sensitive, both flags must match, and the alternative first line is
     * ignored.
     */
    public boolean isEqualToAddress(Address address) {
        if (address == null) {
            return false;
        }

        return  getAddress().equals(address.getAddress())                        &&
                getAddress1().equals(address.getAddress1())                      &&
                getAddress2().equals(address.getAddress2())                      &&
                getCity().equals(address.getCity())                              &&
                getStreet().equals(address.getStreet())                          &&
                getState().equals(address.getState())                            &&
                getZip().equals(address.getZip())                                &&
                (mAddressChanged == address.isAddressChanged())                  &&
                (mDontImputeAddresses == address.isDontImputeAddresses());
    }

    /**
     * Requires zip, state and city to be non-null and equal ignoring case. The first line must
     * then match in one of three pairings: ours against theirs, ours against their alternative, or
     * our alternative against theirs. For example, "12 Oak Street" matches an address whose
     * alternative is "12 oak street".
     */
    public boolean sameAddress(Address address) {
        if (address != null
                && getZip() != null && address.getZip() != null
                && getZip().equalsIgnoreCase(address.getZip())
                && getState() != null && address.getState() != null
                && getState().equalsIgnoreCase(address.getState())
                && getCity() != null && address.getCity() != null
                && getCity().equalsIgnoreCase(address.getCity())) {
            if (getAddress1() != null && address.getAddress1() != null && getAddress1().equalsIgnoreCase(address.getAddress1())) {
                return true;
            } else if (getAddress1() != null && address.getAddress1Alternative() != null && getAddress1().equalsIgnoreCase(address.getAddress1Alternative())) {
                return true;
            } else if (getAddress1Alternative() != null && address.getAddress1() != null && getAddress1Alternative().equalsIgnoreCase(address.getAddress1())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks the five mailing parts ignoring case. The one-line form and street are not compared,
     * though getAddress1 and getAddress2 may first fill the lines from street and from city, state
     * and zip.
     */
    public boolean sameMailingAddress(Address address) {
        return address != null
                && getAddress1().equalsIgnoreCase(address.getAddress1())
                && getAddress2().equalsIgnoreCase(address.getAddress2())
                && getCity().equalsIgnoreCase(address.getCity())
                && getState().equalsIgnoreCase(address.getState())
                && getZip().equalsIgnoreCase(address.getZip());
    }

    /**
     * Reads the raw fields, so a first line set without a street does not count.
     */
    public boolean hasStreetCityStateZip() {
        return (mStreet != null && !mStreet.isEmpty()
                && mCity != null && !mCity.isEmpty()
                && mState != null && !mState.isEmpty()
                && mZip != null && !mZip.isEmpty());
    }

    /**
     * Joins the non-empty parts with ", " and returns an empty string when both are empty.
     */
    public String cityState() {
        StringBuilder sb = new StringBuilder();

        if (mCity != null && !mCity.isEmpty()) {
            sb.append(mCity);
        }

        if (mState != null && !mState.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(mState);
        }

        return sb.toString();
    }

    public String cityStateZip() {
        // Also used to impute the second line of the address.
        StringBuilder sb = new StringBuilder();

        if (mCity != null && !mCity.isEmpty()) {
            sb.append(mCity);
        }

        if (mState != null && !mState.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(mState);
        }

        // The zip follows a space, not a comma: Springfield, IL, 62704 gives "Springfield, IL
        // 62704". Empty parts are skipped with their separators, so a zip alone gives "62704".
        if (mZip != null && !mZip.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(mZip);
        }

        return sb.toString();
    }

    /**
     * Uses the same joining as cityState with the street first; the zip is left out.
     */
    public String streetCityState() {
        StringBuilder sb = new StringBuilder();

        if (mStreet != null && !mStreet.isEmpty()) {
            sb.append(mStreet);
        }

        if (mCity != null && !mCity.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(mCity);
        }

        if (mState != null && !mState.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(mState);
        }

        return sb.toString();
    }

    private void resetAddress() {
        mAddress = "";
        mAddress1 = "";
        mAddress1Alternative = "";
        mAddress2 = "";
        mCity = "";
        mStreet = "";
        mState = "";
        mZip = "";
        mAddressChanged = false;
    }

    /**
     * With no stored one-line form and imputation on, joins the first and second lines with ", ",
     * and those lines may themselves come from street and from city, state and zip. Street "12 Oak
     * St", city Springfield, state IL and zip 62704 yield "12 Oak St, Springfield, IL 62704". The
     * result is stored in mAddress, so all three stay fixed afterwards.
     */
    public String getAddress() {
        if (mAddress != null && !mAddress.isEmpty()) {
            return mAddress;
        } else if (!mDontImputeAddresses) {
            StringBuilder sb = new StringBuilder();

            if (getAddress1() != null && !getAddress1().isEmpty()) {
                sb.append(getAddress1());
            }
            if (getAddress2() != null && !getAddress2().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(getAddress2());
            }

            if (sb.length() > 0) {
                mAddress = sb.toString();
                return mAddress;
            }
        }

        return "";
    }

    /**
     * Falls back to the street and stores it, so a later setStreet does not change the first line
     * until setAddress1("") clears it.
     */
    public String getAddress1() {
        if (mAddress1 != null && !mAddress1.isEmpty()) {
            return mAddress1;
        } else if (!mDontImputeAddresses && mStreet != null && !mStreet.isEmpty()) {
            mAddress1 = mStreet;
            return mAddress1;
        }

        return "";
    }

    public String getAddress1Alternative() {
        return mAddress1Alternative;
    }

    /**
     * Falls back to cityStateZip and stores the result. An address with no city, state or zip
     * gives an empty line and stores nothing.
     */
    public String getAddress2() {
        if (mAddress2 != null && !mAddress2.isEmpty()) {
            return mAddress2;
        } else if (!mDontImputeAddresses) {
            String s = cityStateZip();
            if (s != null && !s.isEmpty()) {
                mAddress2 = s;
                return s;
            }
        }

        return "";
    }

    public String getCity() {
        return mCity;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getState() {
        return mState;
    }

    public String getZip() {
        return mZip;
    }

    public boolean isAddressChanged() {
        return mAddressChanged;
    }

    public boolean isDontImputeAddresses() {
        return mDontImputeAddresses;
    }

    /**
     * Null and unchanged values are ignored. An empty string is stored, which lets getAddress
     * impute again on the next read.
     */
    public void setAddress(String address) {
        if (address != null && !address.equals(mAddress)) {
            mAddress = address;
            mAddressChanged = true;
        }
    }

    public void setAddress1(String address1) {
        if (address1 != null && !address1.equals(mAddress1)) {
            mAddress1 = address1;
            mAddressChanged = true;
        }
    }

    public void setAddress1Alternative(String address1Alternative) {
        if (address1Alternative != null && !address1Alternative.equals(mAddress1Alternative)) {
            mAddress1Alternative = address1Alternative;
            mAddressChanged = true;
        }
    }

    public void setAddress2(String address2) {
        if (address2 != null && !address2.equals(mAddress2)) {
            mAddress2 = address2;
            mAddressChanged = true;
        }
    }

    public void setCity(String city) {
        if (city != null && !city.equals(mCity)) {
            mCity = city;
            mAddressChanged = true;
        }
    }

    public void setStreet(String street) {
        if (street != null && !street.equals(mStreet)) {
            mStreet = street;
            mAddressChanged = true;
        }
    }

    public void setState(String state) {
        if (state != null && !state.equals(mState)) {
            mState = state;
            mAddressChanged = true;
        }
    }

    public void setZip(String zip) {
        if (zip != null && !zip.equals(mZip)) {
            mZip = zip;
            mAddressChanged = true;
        }
    }

    /**
     * Besides resetAddress, which only the constructors call, this is the only way to turn the
     * changed flag off.
     */
    public void setAddressChanged(boolean addressChanged) {
        mAddressChanged = addressChanged;
    }

    public void setDontImputeAddresses(boolean dontImputeAddresses) {
        mDontImputeAddresses = dontImputeAddresses;
    }
}
