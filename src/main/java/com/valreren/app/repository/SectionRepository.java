/*
 * Stores sections and looks them up by type within an event or by voting track; it also counts
 * non-public sections. Queries filter on type, isPublic and appEventId, and failures give null or
 * 0.
 */
package com.valreren.app.repository;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Repositorio para acceder a la base de datos de secciones
 */
public class SectionRepository extends BaseRepository {

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    public SectionRepository(DatabaseHelper dbHelper) {
        super(dbHelper, Section.class);
    }

    /**
     * First section of that type in the event, or null; if several share the type, no ordering
     * decides which one comes back.
     */
    public Section findOneByType(String type, String appEventId) {
        Section section = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq("type", type).and().eq(APP_EVENT_ID_FIELD, appEventId)
            );

            query.limit(Long.valueOf(1));

            List<Section> list = this.dao.query(query.prepare());

            if (list.size() > 0) {
                section = list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return section;
    }


    /**
     * Scans all sections of the event in memory and returns the id of the first voting_track
     * section whose voting track id matches, or null. getVotingTrackData must be non-null for
     * voting_track sections.
     */
    public String findSectionIdByVotingTrack(String appEventId, String votingTrackId) {
        ArrayList<Section> sections = (ArrayList<Section>) getAll(appEventId);
        for (Section section : sections) {
            if (section.type.equals("voting_track")) {
                if (section.getVotingTrackData().id.equals(votingTrackId)) {
                    return section.id;
                }
            }
        }
        return null;
    }

    /**
     * Counts sections of the event with isPublic false; it returns 0 on failure, so a failed count
     * looks the same as having no private sections.
     */
    public int countPrivateSections(String appEventId) {

        long count;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq("isPublic", false).and().eq(APP_EVENT_ID_FIELD, appEventId)
            );

            count = query.countOf();

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
            return 0;
        }

        return (int) count;
    }
}
