package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Speaker;

import java.util.List;

/**
 * Repositorio para acceder a la informacion de los sepeakers de los deistintos eventos.
 */
public class SpeakerRepository extends BaseRepository {

    public SpeakerRepository(DatabaseHelper dbHelper) {
        super(dbHelper, Speaker.class);
    }

    /**
     * Narrows the return type; the DAO is built for Speaker.
     */
    @Override
    public Speaker findOneById(String id) {
        return (Speaker) super.findOneById(id);
    }

    @Override
    public List<Speaker> getAll(String appEventId) {
        return (List<Speaker>) super.getAll(appEventId);
    }
}
