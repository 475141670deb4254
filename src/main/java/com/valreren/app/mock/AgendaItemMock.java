/*
 * Builds AgendaItem fixtures with fixed epoch-millisecond times. The eight-argument factory copies
 * each argument into the matching field, and the other two methods call it.
 */
package com.valreren.app.mock;

import com.valreren.app.model.AgendaItem;

import java.util.ArrayList;
import java.util.Date;

public class AgendaItemMock {

    public static ArrayList<AgendaItem> getAgendaItems() {
        // Item "2" is added before item "1", so the list is not in start-time order. Item "1" runs
        // 3,600,000 ms (one hour) and ends at 1398934800000, exactly where item "2" begins; item
        // "2" then lasts 5,400,000 ms (90 minutes).
        ArrayList<AgendaItem> data = new ArrayList<AgendaItem>();
        // The description holds HTML entities.
        data.add(getAgendaItem("2", "¿Qué es valreRen?", new Date(1398934800000L), new Date(1398940200000L), "", "", "valreRen es una aplicaci&oacute;n m&oacute;vil para organizar cualquier tipo de evento, eventos sobre medicina hasta eventos pol&iacute;ticos..\n" +
                "Gracias a valreRen desde cualquier lugar y en cualquier momento tendr&aacute;s la informaci&oacute;n necesaria del evento al que quieres asistir, como toda la lista de ponentes y asistentes.", ""));
        data.add(getAgendaItem("1", "Recepción", new Date(1398931200000L), new Date(1398934800000L), "", "", "Registro de los asistentes y entrega de tarjetas identificativas", ""));
        return data;
    }
    public static AgendaItem getAgendaItem() {
        // Same fields as list item "1" except the start, 1398931300000, which is 100,000 ms later.
        return getAgendaItem("1", "Recepción", new Date(1398931300000L), new Date(1398934800000L), "", "", "Registro de los asistentes y entrega de tarjetas identificativas", "");
    }

    public static AgendaItem getAgendaItem(String id, String title, Date dateFrom, Date dateTo, String mapDocument, String session, String description, String tags) {
        AgendaItem agendaItem = new AgendaItem();
        agendaItem.id = id;
        agendaItem.title = title;
        agendaItem.dateFrom = dateFrom;
        agendaItem.dateTo = dateTo;
        agendaItem.mapDocument = mapDocument;
        agendaItem.session = session;
        agendaItem.description = description;
        agendaItem.tags = tags;
        return agendaItem;
    }
}
