/*
 * Limits results to items carrying any of a set of tag ids in the current event: for each tag it
 * asks the repository for the tagged entries, gathers their item ids and adds a single _id IN
 * condition. An empty tag set adds no condition at all.
 */
package com.valreren.app.filter;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.repository.Tag2EntityBaseRepository;
import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

public class Tag2Filter extends Filter {

    /**
     * Starts empty so the single-id constructor can add to it; the list constructor replaces it
     * with the caller's list object itself.
     */
    ArrayList<String> ids = new ArrayList<String>();

    Tag2EntityBaseRepository repository;

    public Tag2Filter(Tag2EntityBaseRepository repository, String id) {
        ids.add(id);
        this.repository = repository;
    }

    public Tag2Filter(Tag2EntityBaseRepository repository, ArrayList<String> ids) {
        this.ids = ids;
        this.repository = repository;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        ArrayList<String> itemIds = new ArrayList<String>();
        // Tags combine as OR: with tag a on items 1 and 2 and tag b on item 2 the ids become 1, 2,
        // 2, so either tag is enough; the repeated 2 changes nothing inside IN.
        for (String tagId : ids) {
            ArrayList<Tag2EntityInterface> taggedItems = repository.findAllByTag(valrerenContext.getCurrentAppEvent().id, tagId);

            if (taggedItems != null && taggedItems.size() > 0) {
                for (Tag2EntityInterface tagged : taggedItems) {
                    itemIds.add(tagged.getItemId());
                }
            }
        }
        // Tags requested but nothing tagged: force an empty result
        if (ids.size() > 0 && itemIds.size() == 0) {
            itemIds.add("fake_tag");
        }

        if (itemIds.size() > 0) {
            where.and().in("_id", itemIds);
        }

    }

    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {
    }
}
