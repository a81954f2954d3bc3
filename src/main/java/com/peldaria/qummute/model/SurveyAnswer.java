/*
 * Reads one survey answer's id and text from a server JSON object, giving id 0 and empty text when
 * they are missing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One answer a reward survey question offers.
 */
public class SurveyAnswer implements Serializable {

    private int mAnswerId;
    private String mAnswerText = "";

    public SurveyAnswer(JSONObject json) {
        if (json != null) {
            mAnswerId = json.optInt("id", 0);
            mAnswerText = json.optString("answer", "");
        }
    }

    /**
     * Compares ids only, so answers with the same id but different texts count as equal; a null
     * answer is never equal.
     */
    public boolean isEqualToSurveyAnswer(SurveyAnswer answer) {
        return answer != null && mAnswerId == answer.getAnswerId();
    }

    public int getAnswerId() {
        return mAnswerId;
    }

    public String getAnswerText() {
        return mAnswerText;
    }
}
