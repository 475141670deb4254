package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130837646;
        public static final int fontProviderAuthority = 2130837648;
        public static final int fontProviderCerts = 2130837649;
        public static final int fontProviderFetchStrategy = 2130837650;
        public static final int fontProviderFetchTimeout = 2130837651;
        public static final int fontProviderPackage = 2130837652;
        public static final int fontProviderQuery = 2130837653;
        public static final int fontStyle = 2130837654;
        public static final int fontWeight = 2130837656;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968691;
        public static final int notification_icon_bg_color = 2130968692;
        public static final int notification_material_background_media_default_color = 2130968693;
        public static final int primary_text_default_material_dark = 2130968701;
        public static final int ripple_material_light = 2130968706;
        public static final int secondary_text_default_material_dark = 2130968707;
        public static final int secondary_text_default_material_light = 2130968708;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034193;
        public static final int compat_button_inset_vertical_material = 2131034194;
        public static final int compat_button_padding_horizontal_material = 2131034195;
        public static final int compat_button_padding_vertical_material = 2131034196;
        public static final int compat_control_corner_material = 2131034197;
        public static final int notification_action_icon_size = 2131034242;
        public static final int notification_action_text_size = 2131034243;
        public static final int notification_big_circle_margin = 2131034244;
        public static final int notification_content_margin_start = 2131034245;
        public static final int notification_large_icon_height = 2131034246;
        public static final int notification_large_icon_width = 2131034247;
        public static final int notification_main_column_padding_top = 2131034248;
        public static final int notification_media_narrow_margin = 2131034249;
        public static final int notification_right_icon_size = 2131034250;
        public static final int notification_right_side_padding_top = 2131034251;
        public static final int notification_small_icon_background_padding = 2131034252;
        public static final int notification_small_icon_size_as_large = 2131034253;
        public static final int notification_subtext_size = 2131034254;
        public static final int notification_top_pad = 2131034255;
        public static final int notification_top_pad_large_text = 2131034256;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099926;
        public static final int notification_bg = 2131099927;
        public static final int notification_bg_low = 2131099928;
        public static final int notification_bg_low_normal = 2131099929;
        public static final int notification_bg_low_pressed = 2131099930;
        public static final int notification_bg_normal = 2131099931;
        public static final int notification_bg_normal_pressed = 2131099932;
        public static final int notification_icon_background = 2131099933;
        public static final int notification_template_icon_bg = 2131099934;
        public static final int notification_template_icon_low_bg = 2131099935;
        public static final int notification_tile_bg = 2131099936;
        public static final int notify_panel_notification_icon_bg = 2131099937;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165193;
        public static final int action_container = 2131165204;
        public static final int action_divider = 2131165206;
        public static final int action_image = 2131165208;
        public static final int action_text = 2131165219;
        public static final int actions = 2131165220;
        public static final int async = 2131165248;
        public static final int blocking = 2131165259;
        public static final int cancel_action = 2131165270;
        public static final int chronometer = 2131165277;
        public static final int end_padder = 2131165361;
        public static final int forever = 2131165388;
        public static final int icon = 2131165409;
        public static final int icon_group = 2131165411;
        public static final int info = 2131165421;
        public static final int italic = 2131165422;
        public static final int line1 = 2131165432;
        public static final int line3 = 2131165433;
        public static final int media_actions = 2131165458;
        public static final int normal = 2131165503;
        public static final int notification_background = 2131165504;
        public static final int notification_main_column = 2131165505;
        public static final int notification_main_column_container = 2131165506;
        public static final int right_icon = 2131165553;
        public static final int right_side = 2131165554;
        public static final int status_bar_latest_event_content = 2131165614;
        public static final int text = 2131165635;
        public static final int text2 = 2131165636;
        public static final int time = 2131165641;
        public static final int title = 2131165644;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int google_play_services_version = 2131230724;
        public static final int status_bar_notification_info_maxnum = 2131230728;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296403;
        public static final int notification_action_tombstone = 2131296404;
        public static final int notification_media_action = 2131296405;
        public static final int notification_media_cancel_action = 2131296406;
        public static final int notification_template_big_media = 2131296407;
        public static final int notification_template_big_media_custom = 2131296408;
        public static final int notification_template_big_media_narrow = 2131296409;
        public static final int notification_template_big_media_narrow_custom = 2131296410;
        public static final int notification_template_custom_big = 2131296411;
        public static final int notification_template_icon_group = 2131296412;
        public static final int notification_template_lines_media = 2131296413;
        public static final int notification_template_media = 2131296414;
        public static final int notification_template_media_custom = 2131296415;
        public static final int notification_template_part_chronometer = 2131296416;
        public static final int notification_template_part_time = 2131296417;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131558504;
        public static final int status_bar_notification_info_overflow = 2131558704;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624203;
        public static final int TextAppearance_Compat_Notification_Info = 2131624204;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624205;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624206;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624207;
        public static final int TextAppearance_Compat_Notification_Media = 2131624208;
        public static final int TextAppearance_Compat_Notification_Time = 2131624209;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624210;
        public static final int TextAppearance_Compat_Notification_Title = 2131624211;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624212;
        public static final int Widget_Compat_NotificationActionContainer = 2131624316;
        public static final int Widget_Compat_NotificationActionText = 2131624317;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130837648, 2130837649, 2130837650, 2130837651, 2130837652, 2130837653};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837646, 2130837654, 2130837655, 2130837656, 2130837837};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }
}
