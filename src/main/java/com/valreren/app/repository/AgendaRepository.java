/*
 * Agenda-item queries over the dao that BaseRepository builds for AgendaItem, each scoped to one
 * event through the appEventId column. Lookups by speaker and by map use LIKE substring matches on
 * text columns, and an SQLException is printed and turned into a null result.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.Speaker;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgendaRepository extends BaseRepository {

    private static final String KEY_DATE_FROM = "dateFrom";
    private static final String KEY_DATE_TO = "dateTo";
    public static final String KEY_TITLE = "title";

    public AgendaRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, AgendaItem.class);
    }

    public AgendaItem findOneById(String id) {
        return (AgendaItem) super.findOneById(id);
    }

    public List<AgendaItem> getAll(String appEventId) {
        return (List<AgendaItem>) super.getAll(appEventId);
    }

    /**
     * Matches rows whose session text contains the speaker id anywhere, e.g. id 7 gives the
     * pattern %7%; returns null on a database error and an empty list when nothing matches.
     */
    public List findBySpeaker(Speaker speaker, String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where w = queryBuilder.where();

            w.like("session", "%"+ speaker.id+"%");
            w.and().eq("appEventId", appEventId);

            return dao.query(queryBuilder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List findByMap(Map map, String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where w = queryBuilder.where();

            // Same substring pattern, applied to the mapDocument column with the map id.
            w.like("mapDocument", "%" + map.id + "%");
            w.and().eq("appEventId", appEventId);

            return dao.query(queryBuilder.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<AgendaItem> getAllByFilter(String appEventId, HashMap<String, Filter> filters) {
        return (ArrayList<AgendaItem>) super.getAllByFilter(appEventId, filters);
    }

    /**
     * Scans every item of the event in memory and returns the first whose voting track id equals
     * votingTrackId, or null; items without a track or track id are skipped by the null checks.
     */
    public AgendaItem findAgendaItemByVotingTrack(String appEventId, String votingTrackId){

        List<AgendaItem> itemList = getAll(appEventId);
        for (AgendaItem item: itemList){
            if (item.getVotingTrack() != null && item.getVotingTrack().getId() != null && item.getVotingTrack().getId().equals(votingTrackId)){
                return item;
            }
        }
        return null;

    }



}
