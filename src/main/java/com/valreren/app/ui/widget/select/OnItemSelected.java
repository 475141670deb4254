package com.valreren.app.ui.widget.select;

/**
 * Told which select of a ListSelectableView changed (isSelected is true for the first one) and the
 * key picked in it.
 */
public interface OnItemSelected {
    void selected(boolean isSelected, String value);
}
