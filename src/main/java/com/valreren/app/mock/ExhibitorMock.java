/*
 * Builds Exhibitor fixtures whose photo, mapDocument, tags and socialNets fields hold JSON text
 * rather than parsed objects. getExhibitors wraps the single default exhibitor from the
 * no-argument getExhibitor, which passes its literals to the ten-argument factory.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorMock {

    /**
     * Declared as ArrayList<?>, so callers must cast to read elements as Exhibitor and cannot add
     * elements other than null through this type.
     */
    public static ArrayList<?> getExhibitors() {
        ArrayList<Exhibitor> data = new ArrayList<Exhibitor>();
        data.add(getExhibitor());
        return data;
    }

    /**
     * Assigns parameters straight to fields with no parsing or checks, and each call makes a new
     * Exhibitor, so a caller may change the result without touching other fixtures. The string
     * parameters are positional and all of one type, so swapped arguments still compile.
     */
    public static Exhibitor getExhibitor(String id, String name, String description, String photo, String url, String email, String mapDocument, String tags, String socialNets, Integer position) {
        Exhibitor exhibitor = new Exhibitor();
        exhibitor.id = id;
        exhibitor.name = name;
        exhibitor.description = description;
        exhibitor.photo = photo;
        exhibitor.url = url;
        exhibitor.email = email;
        exhibitor.mapDocument = mapDocument;
        exhibitor.tags = tags;
        exhibitor.socialNets = socialNets;
        exhibitor.position = position;
        return exhibitor;
    }
    public static Exhibitor getExhibitor() {
        // The description is HTML with entity escapes and <br /> breaks. The photo is a JSON
        // object mapping eight size variants (real, list, detail_big, detail_medium,
        // detail_medium_rect, detail_small, detail_carousel, list_uncropped) to image URLs. The
        // mapDocument is a whole map object in JSON, with its own image block of the same eight
        // keys, null latitude, longitude and address, position 5 and an empty tags array. The tags
        // value is an empty JSON array, socialNets is an array of icon/url pairs, and the
        // exhibitor's own position is 1.
        return getExhibitor("535d55ef790f63f57600001d", "valreRen", "valreRen es una plataforma que permite a los organizadores de eventos y conferencias crear y administrar aplicaciones m&oacute;viles para sus eventos.<br />\n" +
                "<br />\n" +
                "valreRen permite crear y publicar una app m&oacute;vil nativa para iOS y Android y una aplicaci&oacute;n web m&oacute;vil para el resto de dispositivos y sistemas operativos. Todo a partir de los mismos datos, pudiendo elegir el Administrador del evento el dise&ntilde;o, icono y colores de las aplicaciones.<br />\n" +
                "<br />\n" +
                "valreRen incrementa los beneficios de tu evento gracias a la esponsorizaci&oacute;n. Los patrocinadores podr&aacute;n esponsorizar la aplicaci&oacute;n a cambio de publicidad en la misma, incluyendo la posibilidad del env&iacute;o de mensajes push a los dispositivos desde el Backend Web de los Administradores. Los expositores podr&aacute;n aparecer en una secci&oacute;n propia con su identidad y la localizaci&oacute;n en el evento o conferencia."
                , "{\"real\":\"https://mobile.example/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"list\":\"https://mobile.example/media/appmulti/media/cache/list_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_big\":\"https://mobile.example/media/appmulti/media/cache/detail_big_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_medium\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_medium_rect\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_rect_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_small\":\"https://mobile.example/media/appmulti/media/cache/detail_small_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_carousel\":\"https://mobile.example/media/appmulti/media/cache/carousel_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"list_uncropped\":\"https://mobile.example/media/appmulti/media/cache/list_uncropped_xhdpi/images/appmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\"}"
                , "http://company.example", "contact@company.example", "{\"id\":\"535d65ee790f631577000016\",\"name\":\"Zona de expositores\",\"description\":\"Zona de expositores\",\"image\":{\"real\":\"https://mobile.example/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"list\":\"https://mobile.example/media/appmulti/media/cache/list_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_big\":\"https://mobile.example/media/appmulti/media/cache/detail_big_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_medium\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_medium_rect\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_rect_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_small\":\"https://mobile.example/media/appmulti/media/cache/detail_small_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_carousel\":\"https://mobile.example/media/appmulti/media/cache/carousel_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"list_uncropped\":\"https://mobile.example/media/appmulti/media/cache/list_uncropped_xhdpi/images/appmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\"},\"latitude\":null,\"longitude\":null,\"address\":null,\"position\":5,\"tags\":[]}"
                , "[]", "[{\"icon\":\"twitter\",\"url\":\"http://twitter.com/company_example\"}]", 1);
    }
}
