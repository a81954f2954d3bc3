/*
 * An Exception that carries an integer error code and, optionally, a JSON object. The code stays 0
 * unless an int constructor sets it. The JSON object stays null unless the two-argument
 * constructor is used.
 */
package com.peldaria.qummute.model;

import org.json.JSONObject;

/**
 * An exception carrying the app's error code (an HTTP status or a server error code) and, for
 * some errors, the data object that came with it.
 */
public class BaseException extends Exception {

    private int mErrorCode;
    private JSONObject mJSONObject;

    public BaseException() {
        super();
    }

    public BaseException(int errorCode) {
        // The message is built from the code, so getMessage reads e.g. "Error code 404".
        super("Error code " + errorCode);
        mErrorCode = errorCode;
    }

    public BaseException(int errorCode, JSONObject jsonObject) {
        // Chains to the int constructor so the code and message are set in one place before the
        // JSON object is stored.
        this(errorCode);
        mJSONObject = jsonObject;
    }

    /**
     * Wraps another exception; the error code stays 0.
     */
    public BaseException(Exception e) {
        super(e);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
