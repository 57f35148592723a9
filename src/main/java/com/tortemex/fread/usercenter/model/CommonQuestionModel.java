/*
 * Parses a JSON array into an ordered list of Question. An object element is read through fallback
 * keys. Any other element becomes a title with an empty answer. A null array leaves the list
 * empty.
 */
package com.tortemex.fread.usercenter.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The common questions (/api/user/question "questions"): each a title and its answer text
 * ("desc", or "answer"/"content" where the server names it so).
 */
public class CommonQuestionModel {

    /**
     * getQuestions returns this list itself, so callers share and can change it.
     */
    private final List<Question> questions = new ArrayList<>();

    public CommonQuestionModel(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                // For example, ["How to pay?"] gives title "How to pay?" and answer "".
                String text = array.optString(i);
                questions.add(new Question(text, ""));
                continue;
            }
            // The title falls back to "question", then to "", since one-argument optString returns
            // "" when the key is absent.
            String title = item.optString("title", item.optString("question"));
            // "desc" wins when both are present; {"title":"A","answer":"B"} gives answer "B".
            String answer = item.optString("desc", item.optString("answer", item.optString("content")));
            questions.add(new Question(title, answer));
        }
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /** One question and its answer. */
    public static class Question {
        private final String title;
        private final String answer;

        public Question(String title, String answer) {
            this.title = title;
            this.answer = answer;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
