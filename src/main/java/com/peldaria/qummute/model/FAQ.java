/*
 * Holds one FAQ entry parsed from JSON: id, question, answer, display order and an active flag.
 * The answer is passed through WebViewRequest.convertNRFunctionsToNativeLinksInContent when it is
 * parsed. The question can be read as styled text that is decoded on demand and cached.
 */
package com.peldaria.qummute.model;

import android.text.Spanned;

import com.peldaria.qummute.view.HTML;

import java.io.Serializable;

import org.json.JSONObject;

public class FAQ implements Serializable {
    private int mFaqId;
    private String mQuestion;
    private String mAnswer;
    private int mOrder;
    private boolean mActive;

    /**
     * Not serialized, so after deserialization it is null and getQuestionSpanned rebuilds it from
     * mQuestion.
     */
    private transient Spanned mQuestionSpanned;

    public FAQ(JSONObject json) {
        saveFAQFromJSONObject(json);
    }

    public void saveFAQFromJSONObject(JSONObject json) {
        if (json != null) {
            if (json.has("id")) {
                // An "id" key whose value is not an int gives -1, while a missing key leaves the
                // field at 0.
                mFaqId = json.optInt("id", -1);
            }

            if (json.has("question")) {
                mQuestion = WebService.optString(json, "question");
            }

            if (json.has("answer")) {
                mAnswer = WebService.optString(json, "answer");

                if (mAnswer != null) {
                    // Only parsed answers are rewritten; setAnswer stores its argument as given.
                    mAnswer = WebViewRequest.convertNRFunctionsToNativeLinksInContent(mAnswer);
                }
            }

            if (json.has("order")) {
                mOrder = json.optInt("order", 0);
            }

            if (json.has("active")) {
                mActive = json.optBoolean("active", false);
            }
        }
    }

    public int getFaqId() {
        return mFaqId;
    }
    public void setFaqId(int faqId) {
        mFaqId = faqId;
    }
    public String getQuestion() {
        return mQuestion;
    }
    public void setQuestion(String question) {
        mQuestion = question;
        // Dropping the cached text makes the next getQuestionSpanned decode the new question.
        mQuestionSpanned = null;
    }
    public Spanned getQuestionSpanned() {
        // Decodes once and reuses the result; a null or empty question returns whatever is cached,
        // which is null unless setQuestionSpanned set it.
        if (mQuestionSpanned == null &&
                (mQuestion != null &&
                !mQuestion.isEmpty())) {
            mQuestionSpanned = HTML.decodeHTMLFromString(mQuestion);
        }
        return mQuestionSpanned;
    }
    public void setQuestionSpanned(Spanned questionSpanned) {
        mQuestionSpanned = questionSpanned;
    }
    public String getAnswer() {
        return mAnswer;
    }
    public void setAnswer(String answer) {
        mAnswer = answer;
    }
    public int getOrder() {
        return mOrder;
    }
    public void setOrder(int order) {
        mOrder = order;
    }
    public boolean isActive() {
        return mActive;
    }
    public void setActive(boolean active) {
        mActive = active;
    }
}
