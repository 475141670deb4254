/*
 * Builds fixed Sponsor objects for use in place of fetched data. The eleven-argument getSponsor
 * copies each argument straight into the matching public field. The no-argument getSponsor feeds
 * it one hard-coded set of values, and getSponsors wraps that single sponsor in a list. Nothing is
 * cached, so each call creates new objects.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Sponsor;

import java.util.ArrayList;

public class SponsorMock {
    
    /**
     * Returns a raw, untyped list whose only element is a fresh Sponsor from getSponsor(), so
     * callers must cast the elements to Sponsor themselves.
     */
    public static ArrayList<?> getSponsors(){
	ArrayList arrayList = new ArrayList();
	
	arrayList.add(SponsorMock.getSponsor());
	
	return arrayList;
    }
    
    /**
     * Assigns each argument to the field of the same name without any checks. Null arguments stay
     * null, and JSON-shaped strings such as photo, banner and tags are stored as text, not parsed.
     */
    public static Sponsor getSponsor(String id, String name,String description,String photo,String url, String socialNets, String email,
	    String mapDocument,String banner,String tags,Integer position){
	Sponsor sponsor = new Sponsor();
	sponsor.id = id;
	sponsor.name = name;
	sponsor.description = description;
	sponsor.photo = photo;
	sponsor.url = url;
	sponsor.socialNets = socialNets;
	sponsor.email = email;
	sponsor.mapDocument = mapDocument;
	sponsor.banner = banner;
	sponsor.tags = tags;
	sponsor.position = position;
	
	return sponsor;
    }
    
    /**
     * Every call returns a separate Sponsor holding the same fixed id and content.
     */
    public static Sponsor getSponsor(){
	Sponsor sponsor;

	// Arguments follow the order of the eleven-argument overload. The description keeps accented
	// letters as HTML entities. Photo and banner are JSON objects that map image variant names
	// such as "list" and "detail_big" to image URLs. socialNets and mapDocument are null, tags is
	// a JSON array with one entry, and position is 1.
	sponsor = SponsorMock.getSponsor("535d547d790f630977000014", "Foot Locker",
		"Foot Locker es un calzado deportivo l&iacute;der a nivel mundial y minorista de ropa. "
		+ "Sus tiendas ofrecen lo &uacute;ltimo en productos de alto rendimiento deportivo, fabricado "
		+ "principalmente por las principales marcas deportivas. Foot Locker ofrece productos para "
		+ "una amplia variedad de actividades, incluyendo baloncesto, correr y entrenamiento. "
		+ "Sus 1.911 tiendas est&aacute;n ubicadas en 21 pa&iacute;ses, incluyendo 1.171 en los "
		+ "Estados Unidos, Puerto Rico, las Islas V&iacute;rgenes de EE.UU., Guam y, 129 en Canad&aacute;, "
		+ "518 en Europa, y un combinado 93 en Australia y Nueva Zelanda. "
		+ "Las tiendas nacionales tienen un promedio de venta de 2400 $ "
		+ "y las tiendas internacionales tienen un promedio de venta de 1500 $..", 
		"{\"real\":\"https://media.example/images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"list\":\"https://media.example/media/appmulti/media/cache/list_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"detail_big\":\"https://media.example/media/appmulti/media/cache/detail_big_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"detail_medium\":\"https://media.example/media/appmulti/media/cache/detail_medium_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"detail_medium_rect\":\"https://media.example/media/appmulti/media/cache/detail_medium_rect_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"detail_small\":\"https://media.example/media/appmulti/media/cache/detail_small_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"detail_carousel\":\"https://media.example/media/appmulti/media/cache/carousel_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\","
		+ "\"list_uncropped\":\"https://media.example/media/appmulti/media/cache/list_uncropped_xhdpi/"
		+ "images/appmulti/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\"}", 
		"http://footlocker.com",
		null,
		"footlocker@footlocker.com",
		null,
		"{\"real\":\"https://media.example/images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"list\":\"https://media.example/media/appmulti/media/cache/list_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"detail_big\":\"https://media.example/media/appmulti/media/cache/detail_big_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"detail_medium\":\"https://media.example/media/appmulti/media/cache/detail_medium_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"detail_medium_rect\":\"https://media.example/media/appmulti/media/cache/detail_medium_rect_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"detail_small\":\"https://media.example/media/appmulti/media/cache/detail_small_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"detail_carousel\":\"https://media.example/media/appmulti/media/cache/carousel_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\","
		+ "\"list_uncropped\":\"https://media.example/media/appmulti/media/cache/list_uncropped_xhdpi/"
		+ "images/appmulti/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\"}",
		"[\"Oro\"]", 
		1);
	return sponsor;
    }
    
}
