package com.valreren.app.repository;

/**
 * A row of a link table between a Tag2 and an entity.
 */
public interface Tag2EntityInterface {
    String getTagId();

    String getItemId();
}
