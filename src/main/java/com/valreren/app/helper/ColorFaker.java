/*
 * Supplies color strings for screen elements from the shared app configuration and applies them to
 * views from XML attributes. Most element getters return the same theme UI color, while a few read
 * their own config fields. processAttributtes reads a view's custom attributes, turns each value
 * into a color string through getColorByString, and parses it with Color.parseColor. Every getter
 * reads the config again on each call, so results follow whatever config is loaded in the app
 * context at that moment.
 */
package com.valreren.app.helper;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.utils.Tools;

public class ColorFaker {

    /**
     * Many element getters share this one value, so changing the theme UI color field recolors all
     * of them at once.
     */
    public static String action_bar_background_color(){
        return get_theme_ui_color();
    }

    public static String filter_icon_on() {
        return get_theme_ui_color();
    }

    public static String default_icon_color() {
        return get_theme_ui_color();
    }



    /**
     * Delegates to default_icon_color, so it changes whenever that method changes.
     */
    public static String list_bullet_color() {
        return default_icon_color();
    }

    public static String part_info_photo_background() {
        return get_theme_ui_color();
    }

    public static String PartDrawermenuItemBarBadgeBackgroundColor(){
        return get_theme_ui_color();
    }

    public static String widgetSocialNetLinkVisible(){
        return get_theme_ui_color();
    }

    public static String list_header_notification_background(){
        return get_theme_ui_color();
    }

    public static String part_action_type_1_text_color(){
        return get_theme_ui_color();
    }

    public static  String part_detail_header_type1_subtitle_text_color(){
        return get_theme_ui_color();
    }

    public static  String part_detail_list_item_type_1_subtitle_text_color(){
        return get_theme_ui_color();
    }

    public static  String part_detail_list_item_type_2_subtitle_text_color(){
        return get_theme_ui_color();
    }

    public static  String button_color(){
        return get_theme_ui_color();
    }

    public static  String generic_text_type1_text_color(){
        return get_theme_ui_color();
    }

    public static  String social_widget_background_color_on(){
        return get_theme_ui_color();
    }

    public static  String sponsor_scroll_line_separator(){
        return get_theme_ui_color();
    }

    public static  String color_unread(){
        return get_theme_ui_color();
    }

    public static  String link_color(){
        return get_theme_ui_color();
    }

    /**
     * Uses the config field final_color_8 instead of the theme UI color.
     */
    public static  String button_shadow_color(){
        return get_final_color_8();
    }

    /**
     * Uses the dashboard icons color field rather than the theme UI color.
     */
    public static  String dashBoardMenuItemColor(){
        return get_theme_dashboard_icons_color();
    }



    // ------------------------------------- GETTERS -------------------------------------

    public static  String get_theme_ui_color(){
        // Nothing is cached here; each call reads the current config.
        return getConfig().theme_ui_color;
    }

    public static  String get_final_color_8(){
        return getConfig().final_color_8;
    }

    public static String theme_menu_selected_color(){
        return getConfig().theme_menu_selected_color;
    }

    public static String theme_menu_background_color(){
        return getConfig().theme_menu_background_color;
    }

    public static String theme_menu_separators_color(){
        return getConfig().theme_menu_separators_color;
    }

    public static String theme_menu_text_color(){
        return getConfig().theme_menu_text_color;
    }


    public static  String get_theme_dashboard_icons_color(){
        return getConfig().theme_dashboard_icons_color;
    }

    public static  String get_list_header_hour_background(){
        return getConfig().list_header_hour_background;
    }

    public static  String get_theme_icons_background_color(){
        return getConfig().theme_icons_background_color;
    }

    public static  String get_theme_icons_text_color(){
        return getConfig().theme_icons_text_color;
    }

    public static  String get_theme_icon_separator_color(){
        return getConfig().theme_icon_separator_color;
    }


    public static String list_header_day_background(){
        return get_theme_ui_color();
    }


    /**
     * Every getter goes through this method; if the preferences hold no config, the field reads
     * throw a NullPointerException.
     */
    public static AppPreferences.Config getConfig(){
        return ValrerenContext.getInstance().getAppPref().config;
    }

    /**
     * Procesa todos lo atributos que sean necesarios cambiar
     */
    public static void processAttributtes(View obj, AttributeSet set) {

        // Only attributes declared in CustomLinearLayout are read, and the array is recycled at
        // the end.
        TypedArray a = obj.getContext().obtainStyledAttributes(set, R.styleable.CustomLinearLayout);
        // getIndexCount counts only the attributes actually set on the view, so the loop visits
        // just those.
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);

            // The value is either a config name such as theme_ui_color or a literal color string.
            String color = getColorByString(a.getString(attr));

            // Attribute indexes within R.styleable.CustomLinearLayout
            switch (attr) {
                case R.styleable.CustomLinearLayout_backgroundColorName:
                    // parseColor throws IllegalArgumentException for a string it cannot parse,
                    // such as an unknown name that was passed through unchanged.
                    obj.setBackgroundColor(Color.parseColor(color));
                    break;

                case R.styleable.CustomLinearLayout_imageColorName:
                    // The cast is unchecked, so this attribute may only be used on ImageView
                    // subclasses; on any other view a ClassCastException is thrown.
                    Tools.applyColor(((ImageView) obj), Color.parseColor(color));
                    break;

                case R.styleable.CustomLinearLayout_textColorName:
                    // Unlike the image case, views that are not text views simply skip this
                    // attribute.
                    if(obj instanceof TextView){
                        ((TextView) obj).setTextColor(Color.parseColor(color));
                    }
                    break;
            }
        }
        // Returns the TypedArray to the framework, so it must not be touched after this.
        a.recycle();
    }

    /**
     * Obtiene el color a partir del String definido
     */
    public static String getColorByString(String color){
        // Names must match exactly, including case, and each known name maps to its getter; for
        // example, "color_unread" yields the theme UI color. A null input throws here.
        if(color.equals("theme_ui_color")){
            return ColorFaker.get_theme_ui_color();
        }

        if(color.equals("default_icon_color")){
            return ColorFaker.default_icon_color();
        }

        if(color.equals("list_bullet_color")){
            return ColorFaker.list_bullet_color();
        }

        if(color.equals("part_info_photo_background")){
            return ColorFaker.part_info_photo_background();
        }

        if(color.equals("part_action_type_1_text_color")){
            return ColorFaker.part_action_type_1_text_color();
        }

        if(color.equals("part_detail_header_type1_subtitle_text_color")){
            return ColorFaker.part_detail_header_type1_subtitle_text_color();
        }

        if(color.equals("part_detail_list_item_type_1_subtitle_text_color")){
            return ColorFaker.part_detail_list_item_type_1_subtitle_text_color();
        }

        if(color.equals("part_detail_list_item_type_2_subtitle_text_color")){
            return ColorFaker.part_detail_list_item_type_2_subtitle_text_color();
        }

        // Maps to the theme UI color, not to the separate hour-header background field.
        if(color.equals("list_header_day_background")){
            return ColorFaker.list_header_day_background();
        }

        if(color.equals("generic_text_type1_text_color")){
            return ColorFaker.generic_text_type1_text_color();
        }

        if(color.equals("sponsor_scroll_line_separator")){
            return ColorFaker.sponsor_scroll_line_separator();
        }

        if(color.equals("color_unread")){
            return ColorFaker.color_unread();
        }

        // The three menu names read their own config fields, but theme_menu_selected_color has no
        // entry, so that string falls through unchanged.
        if(color.equals("theme_menu_background_color")){
            return ColorFaker.theme_menu_background_color();
        }

        if(color.equals("theme_menu_separators_color")){
            return ColorFaker.theme_menu_separators_color();
        }

        if(color.equals("theme_menu_text_color")){
            return ColorFaker.theme_menu_text_color();
        }

        // Any unmatched string, such as "#FF0000", is returned as is for Color.parseColor to
        // handle.
        return color;
    }
}
