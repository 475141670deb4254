package com.valreren.app.model.base;

/**
 * Entities drawn with their category colour.
 */
public interface Categorizable {
    String getCategory();

    String getColor();
}
