package com.valreren.app.model;

import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * A survey of an event; questions holds the JSON array of its questions, each
 * {"id","type","title","required"} plus "values" (type 1: labels; type 2: {"id","title"} with
 * "allow_multiple_values"). Type 3 is free text.
 */
@DatabaseTable
public class Survey implements SearchableInterface {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String agendaItemId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String questions;

    @DatabaseField
    public String _search;

    /**
     * Dates come in seconds; agenda is the agenda item id, or an object with that id.
     */
    public void parseFromParse(com.valreren.app.parser.gson.data.Survey survey, String appEventId) {
        this.id = survey.id;
        this.appEventId = appEventId;
        this.name = survey.name;
        this.description = survey.description;
        this.dateFrom = survey.date_from != null ? new Date(survey.date_from * 1000L) : null;
        this.dateTo = survey.date_to != null ? new Date(survey.date_to * 1000L) : null;
        this.position = survey.position;
        this.questions = survey.questions != null ? survey.questions.toString() : null;
        JsonElement agenda = survey.agenda;
        if (agenda != null && agenda.isJsonObject()) {
            agenda = agenda.getAsJsonObject().get("id");
        }
        this.agendaItemId = agenda != null && agenda.isJsonPrimitive() ? agenda.getAsString() : null;
    }

    /**
     * The questions in order, each of the class of its type.
     */
    public ArrayList<Question> getQuestionsList() {
        ArrayList<Question> list = new ArrayList<>();
        if (questions == null) {
            return list;
        }
        Gson gson = new Gson();
        for (JsonElement element : JsonParser.parseString(questions).getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            int type = object.get("type").getAsInt();
            list.add(gson.fromJson(object, type == 1 ? QuestionType1.class : type == 2 ? QuestionType2.class : Question.class));
        }
        return list;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.description);
    }

    public static class Question {
        protected String id;
        protected int type;
        protected String title;
        protected boolean required;

        public String getId() {
            return id;
        }

        /**
         * 1 single choice, 2 choices by value id, 3 free text.
         */
        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Null when the response is acceptable; a required question needs a non-empty response.
         */
        public Error validate(Object response, int index) {
            boolean empty = response == null
                    || (response instanceof String && ((String) response).trim().isEmpty())
                    || (response instanceof Map && !((Map) response).containsValue(true));
            return required && empty ? new Error(this, index) : null;
        }
    }

    /**
     * Single choice from a list of labels; the response is the 0-based index of the label.
     */
    public static class QuestionType1 extends Question {
        protected ArrayList<String> values = new ArrayList<>();

        /**
         * A copy, so the widget can add its placeholder at position 0.
         */
        public ArrayList<String> getValues() {
            return new ArrayList<>(values);
        }

        /**
         * The widget position of a response, counting the placeholder.
         */
        public Integer getWidgetValue(Integer real) {
            return real + 1;
        }

        /**
         * The response for a widget position after the placeholder.
         */
        public Integer getRealValue(int position) {
            return position - 1;
        }
    }

    /**
     * Choices by value id; the response maps each chosen value id to true.
     */
    public static class QuestionType2 extends Question {
        protected ArrayList<Value> values = new ArrayList<>();
        protected boolean allow_multiple_values;

        public ArrayList<Value> getValues() {
            return values;
        }

        public boolean getAllowMultiplesValues() {
            return allow_multiple_values;
        }

        public static class Value {
            public String id;
            public String title;
        }
    }

    /**
     * The first question that failed validation and its position in the survey.
     */
    public static class Error {
        public Question question;
        public int index;

        public Error(Question question, int index) {
            this.question = question;
            this.index = index;
        }
    }
}
