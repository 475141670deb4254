/*
 * Persists one agenda entry of an event as an ORMLite table row and exposes it to sorting, search,
 * rating and category filtering. parseFromLinkedTreeMap fills the fields from a Gson-parsed map
 * and keeps nested objects such as the session, map document, voting track and tags as JSON text.
 * The getters re-parse that text with Gson on every call instead of caching the result.
 * setSearchField reads title and description, so it gives a useful value only after parsing has
 * set them.
 */
package com.valreren.app.model;

import com.valreren.app.data.DatableComparator;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

@DatabaseTable
public class AgendaItem extends BaseDocument implements DatableComparator, IdInterface, SearchableInterface, Serializable, Ratingable, Categorizable {

        /**
         * Each value equals a field name, which ORMLite uses as the column name when the
         * annotation gives none, so these can name columns in queries.
         */
        final public static String KEY_TITLE = "title";
        final public static String KEY_DATE_FROM = "dateFrom";
        final public static String KEY_DATE_TO = "dateTo";

        /**
         * Stored under the column "_id" rather than under the field name.
         */
        @DatabaseField(columnName = "_id")
        public String id;
        /**
         * DATE_LONG keeps the date as epoch milliseconds in a numeric column, and dateTo and the
         * two question window dates are stored the same way.
         */
        @DatabaseField(dataType = DataType.DATE_LONG)
        public Date dateFrom;
        @DatabaseField
        public Boolean allowComments;
        /**
         * JSON text of the voting track object, turned into a VotingTrack by getVotingTrack.
         */
        @DatabaseField
        public String votingTrack;
        @DatabaseField
        public String appEventId;
        @DatabaseField
        public String url;
        @DatabaseField(dataType = DataType.DATE_LONG)
        public Date dateTo;
        @DatabaseField
        public String title;
        @DatabaseField
        public String description;
        /**
         * JSON text of a single map object, parsed by getMapsIds and getMap; getMap treats the
         * text "null" like a missing value.
         */
        @DatabaseField
        public String mapDocument;
        /**
         * JSON text whose "speakers" and "files" arrays feed getSpeakersIds and getDocumentsIds.
         */
        @DatabaseField
        public String session;
        @DatabaseField
        public String tags;
        @DatabaseField
        public String color;
        @DatabaseField
        public Boolean hasRatings;
        @DatabaseField
        public Boolean hasQuestions;
        @DatabaseField(dataType = DataType.DATE_LONG)
        public Date questionsDateFrom;
        @DatabaseField(dataType = DataType.DATE_LONG)
        public Date questionsDateTo;

        /**
         * Filled only by setSearchField, not by parseFromLinkedTreeMap.
         */
        @DatabaseField
        public String _search;

        /**
         * Only the id of the nested category object is kept.
         */
        @DatabaseField
        public String categoryId;

        public static final String DAY_FORMAT_TEXT = "dd/MM/yyyy";

        public AgendaItem() {
        }

        /**
         * Formats dateFrom with the default locale's date style and drops the time; dateFrom must
         * not be null.
         */
        public String getOnlyDate() {
                return DateFormat.getDateInstance().format(dateFrom);
        }

        /**
         * A null or empty session, or one without a "speakers" list, yields an empty list.
         */
        public ArrayList<String> getSpeakersIds() {
                ArrayList<String> resultado = new ArrayList<>();
                java.util.Map map = new Gson().fromJson(session, java.util.Map.class);
                if (map != null && map.get("speakers") != null) {
                        // Untyped Gson parsing yields ArrayList for JSON arrays and LinkedTreeMap
                        // for objects, and these casts rely on that. An entry without "id" adds
                        // null to the list.
                        ArrayList<LinkedTreeMap> speakers = (ArrayList<LinkedTreeMap>) map.get("speakers");
                        for (LinkedTreeMap speaker : speakers) {
                                resultado.add((String) speaker.get("id"));
                        }
                }
                return resultado;
        }

        public ArrayList<String> getMapsIds() {
                ArrayList<String> resultado = new ArrayList<>();
                // mapDocument holds one object, so the list has at most one id; for example,
                // {"id":"m1"} gives [m1].
                java.util.Map map = new Gson().fromJson(mapDocument, java.util.Map.class);
                if (map != null) {
                        String id = (String) map.get("id");
                        if (id != null) {
                                resultado.add(id);
                        }
                }
                return resultado;
        }

        @Override
        protected String getTags() {
                return tags;
        }

        /**
         * Reads the "files" array of the session JSON; like getSpeakersIds it yields an empty list
         * when "files" is absent.
         */
        public ArrayList<String> getDocumentsIds() {
                ArrayList<String> resultado = new ArrayList<>();
                java.util.Map map = new Gson().fromJson(session, java.util.Map.class);
                if (map != null && map.get("files") != null) {
                        ArrayList<LinkedTreeMap> files = (ArrayList<LinkedTreeMap>) map.get("files");
                        for (LinkedTreeMap file : files) {
                                resultado.add((String) file.get("id"));
                        }
                }
                return resultado;
        }

        @Override
        public Date getDateToCompare() {
                // Shifts dateFrom by the app-to-device offset from DateHelper, added as
                // milliseconds. For example, dateFrom at 10:00 with an offset of 3600000 yields
                // 11:00. dateFrom must not be null.
                Long time = dateFrom.getTime() + DateHelper.getOffsetBetweenAppAndMobile(dateFrom);
                return new Date(time);
        }

        @Override
        public String getId() {
                return id;
        }

        /**
         * appEvent must not be null, because its id is copied into appEventId. Nested objects are
         * stored as JSON text through getValueJson so the getters can re-parse them later.
         */
        public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> hash, AppEvent appEvent) {
                id = (String) BaseParser.getValue(hash, "id");
                dateFrom = BaseParser.getDateValue(hash, "date_from");
                allowComments = BaseParser.getBoolean(hash, "allows_comments");
                votingTrack = BaseParser.getValueJson(hash, "voting_track");
                url = (String) BaseParser.getValue(hash, "url");

                dateTo = BaseParser.getDateValue(hash, "date_to");
                title = (String) BaseParser.getValue(hash, "title");
                description = (String) BaseParser.getValue(hash, "description");
                mapDocument = BaseParser.getValueJson(hash, "map_document");
                tags = BaseParser.getValueJson(hash, "tags");
                session = BaseParser.getValueJson(hash, "session");
                hasQuestions = BaseParser.getBoolean(hash, "has_questions");
                questionsDateFrom = BaseParser.getDateValue(hash, "questions_date_from");
                questionsDateTo = BaseParser.getDateValue(hash, "questions_date_to");
                hasRatings = BaseParser.getBoolean(hash, "has_ratings");
                color = (String) BaseParser.getValue(hash, "color");

                appEventId = appEvent.id;
                // Without a category entry, categoryId keeps whatever value it had before, because
                // it is assigned only inside the check.
                Object category = BaseParser.getValue(hash, "category");
                if (category != null) {
                        categoryId = (String) BaseParser.getValue(category, "id");
                }
        }

        /**
         * Set the search field, which is a String with the title and description.
         */
        @Override
        public void setSearchField() {
                _search = Tools.createSearchField(title, description);
        }

        public String getMapsToString() {
                // getMap parses the JSON each time it is called, so this path parses it twice.
                if (getMap() == null) {
                        return "";
                }
                return getMap().name;

        }

        private Map getMap() {
                // Both a Java null and the literal text "null" count as no map.
                if (mapDocument == null || mapDocument.equals("null")) {
                        return null;
                }
                Map map = new Map();
                map.parseFromLinkedTreeMap(new Gson().fromJson(this.mapDocument, java.util.Map.class), null);
                return map;
        }

        public VotingTrack getVotingTrack() {
                // Gson returns null for null or empty votingTrack text, and in that case the
                // method returns null too.
                java.util.Map map = new Gson().fromJson(this.votingTrack, java.util.Map.class);
                if (map != null) {
                        return new VotingTrack(map);
                }
                return null;
        }

        public boolean canSendQuestions() {
                Date now = new Date();
                // Both ends of the window are inclusive, and both question dates must be set
                // because Date.compareTo dereferences its argument. For example, a window from
                // 09:00 to 10:00 with now at 10:00 gives true. Unlike getDateToCompare, this uses
                // the device clock with no offset.
                return (now.compareTo(questionsDateFrom) >= 0 && now.compareTo(questionsDateTo) <= 0);
        }

        @Override
        public String getRatingableId() {
                return getId();
        }

        @Override
        public String getColor() {
                return color;
        }

        @Override
        public String getCategory() {
                return categoryId;
        }

        @Override
        public String getRatingableObjectType() {
                // Fixed type name that marks agenda items among Ratingable objects.
                return "agenda";
        }

}
