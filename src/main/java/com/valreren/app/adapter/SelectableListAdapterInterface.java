package com.valreren.app.adapter;

import com.valreren.app.model.base.IdInterface;

/**
 * A list adapter whose rows can be picked for the contextual action bar and then added to, or
 * removed from, the favourites together.
 */
public interface SelectableListAdapterInterface {

    void selectItemCabHasMapClear();

    void toggleSelectItemCab(IdInterface item);

    boolean isSelected(IdInterface item);

    int getCountSelected();

    void addSelectedToFavourite();

    void removeSelectedToFavourite();
}
