/*
 * Builds a survey question, with its id, text and offered answers, from a server JSON object, and
 * tracks the member's choice among those answers. The choice starts null and is set only through
 * selectAnswerWithId, which always points it at an instance from the answers list.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question asked before a reward is redeemed, with its answers and the one the member chose.
 */
public class SurveyQuestion implements Serializable {

    private int mQuestionId;
    private String mQuestion;
    private final List<SurveyAnswer> mAnswers = new ArrayList<>();
    private SurveyAnswer mSelectedAnswer;

    public SurveyQuestion(JSONObject json) {
        if (json != null) {
            mQuestionId = json.optInt("id", 0);
            mQuestion = WebService.optString(json, "question");
            JSONArray answers = json.optJSONArray("answers");
            if (answers != null) {
                // Answers keep the server's order, and elements that are not JSON objects are
                // skipped.
                for (int i = 0; i < answers.length(); i++) {
                    JSONObject answer = answers.optJSONObject(i);
                    if (answer != null) {
                        mAnswers.add(new SurveyAnswer(answer));
                    }
                }
            }
        }
    }

    /**
     * An id that no answer has leaves the current selection.
     */
    public void selectAnswerWithId(int answerId) {
        // The search is linear, and when two answers share an id the first one wins.
        for (SurveyAnswer answer : mAnswers) {
            if (answer.getAnswerId() == answerId) {
                mSelectedAnswer = answer;
                break;
            }
        }
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public List<SurveyAnswer> getAnswers() {
        return mAnswers;
    }

    /**
     * Null until an id found in the answers list has been selected.
     */
    public SurveyAnswer getSelectedAnswer() {
        return mSelectedAnswer;
    }
}
