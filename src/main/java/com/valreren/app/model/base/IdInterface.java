package com.valreren.app.model.base;

/**
 * Entities that list adapters select and add to favourites by id.
 */
public interface IdInterface {
    String getId();
}
