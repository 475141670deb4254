/*
 * Builds Map fixtures: getMaps wraps the single default map, and the nine-argument factory copies
 * its arguments into the fields unchanged.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Map;

import java.util.ArrayList;

public class MapMock {

    public static ArrayList<?> getMaps() {
        ArrayList<Map> data = new ArrayList<Map>();
        data.add(getMap());
        return data;
    }

    public static Map getMap() {
        // The image JSON has an empty "real" entry and every other size variant null. Coordinates
        // are passed as strings, and tags is a JSON array holding one string.
        return getMap("535d57a2790f63f47600000f", "¿Cómo llegar?", "C&oacute;mo llegar al Palacio de Cristal, Paseo Chopera, 10, 28045 Madrid.", "{\"real\":\"\",\"list\":null,\"detail_big\":null,\"detail_medium\":null,\"detail_medium_rect\":null,\"detail_small\":null,\"detail_carousel\":null,\"list_uncropped\":null}", "40.3933976", "-3.698558", "Paseo Chopera, 10, 28045 Madrid", "[\"evenTwo\"]", 1);
    }

    public static Map getMap(String id, String name, String description, String image, String latitude, String longitude, String address, String tags, Integer position) {
        Map map = new Map();
        map.id = id;
        map.name = name;
        map.description = description;
        map.image = image;
        map.latitude = latitude;
        map.longitude = longitude;
        map.address = address;
        map.tags = tags;
        map.position = position;
        return map;
    }
}
