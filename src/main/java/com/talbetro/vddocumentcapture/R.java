package com.talbetro.vddocumentcapture;

public final class R {

    private R() {
    }

    public static final class color {
        public static int vd_document_black = 2131099911;
        public static int vd_document_black_overlay = 2131099912;
        public static int vd_document_close = 2131099913;
        public static int vd_document_color_accent = 2131099914;
        public static int vd_document_color_primary = 2131099915;
        public static int vd_document_color_primary_dark = 2131099916;
        public static int vd_document_continue_color = 2131099917;
        public static int vd_document_dialog_background = 2131099918;
        public static int vd_document_dialog_button = 2131099919;
        public static int vd_document_far = 2131099920;
        public static int vd_document_middle = 2131099921;
        public static int vd_document_repeat_color = 2131099922;
        public static int vd_document_transparent = 2131099923;
        public static int vd_document_transparent_grey = 2131099924;
        public static int vd_document_transparent_white = 2131099925;
        public static int vd_document_very_close = 2131099926;
        public static int vd_document_very_far = 2131099927;
        public static int vd_document_white = 2131099928;

        private color() {
        }
    }

    public static final class dimen {
        public static int vd_document_activity_horizontal_margin = 2131165614;
        public static int vd_document_activity_vertical_margin = 2131165615;
        public static int vd_document_close_button_size = 2131165616;
        public static int vd_document_document_face_text_size = 2131165617;
        public static int vd_document_max_picture_height = 2131165618;
        public static int vd_document_shutter_button_size = 2131165619;
        public static int vd_document_text_size = 2131165620;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int vd_document_background_with_shadow = 2131230946;
        public static int vd_document_closebutton = 2131230947;
        public static int vd_document_help = 2131230948;
        public static int vd_document_ic_camera_button_web = 2131230949;
        public static int vd_document_info = 2131230950;
        public static int vd_document_popup_arrow = 2131230951;
        public static int vd_document_popup_rectangle = 2131230952;
        public static int vd_document_round_button = 2131230953;

        private drawable() {
        }
    }

    public static final class id {
        public static int vd_document_arrow_bottom_left = 2131362295;
        public static int vd_document_arrow_bottom_right = 2131362296;
        public static int vd_document_arrow_top_left = 2131362297;
        public static int vd_document_arrow_top_right = 2131362298;
        public static int vd_document_back_button = 2131362299;
        public static int vd_document_bubble_arrow = 2131362300;
        public static int vd_document_bubble_arrow_drawable = 2131362301;
        public static int vd_document_bubble_text = 2131362302;
        public static int vd_document_camera_button_shutter = 2131362303;
        public static int vd_document_check_document_fragment = 2131362304;
        public static int vd_document_confirmation_text = 2131362305;
        public static int vd_document_content_panel = 2131362306;
        public static int vd_document_countdown = 2131362307;
        public static int vd_document_document_continue_button = 2131362308;
        public static int vd_document_document_fragment = 2131362309;
        public static int vd_document_document_gif = 2131362310;
        public static int vd_document_document_image = 2131362311;
        public static int vd_document_document_rectangle_less21 = 2131362312;
        public static int vd_document_document_steps = 2131362313;
        public static int vd_document_document_translucent_layer = 2131362314;
        public static int vd_document_document_tutorial_container = 2131362315;
        public static int vd_document_documents_text_view = 2131362316;
        public static int vd_document_first_linear = 2131362317;
        public static int vd_document_fullScreen = 2131362318;
        public static int vd_document_help_text_document_less21 = 2131362319;
        public static int vd_document_image_view_help_documents_less21 = 2131362320;
        public static int vd_document_information = 2131362321;
        public static int vd_document_layout_popup = 2131362322;
        public static int vd_document_light_spots_view = 2131362323;
        public static int vd_document_like_button = 2131362324;
        public static int vd_document_loading = 2131362325;
        public static int vd_document_popup_id = 2131362326;
        public static int vd_document_rectangle_esp_dni20_fragment_api_less21 = 2131362327;
        public static int vd_document_repeat_button = 2131362328;
        public static int vd_document_second_linear = 2131362329;
        public static int vd_document_surface_view_camera = 2131362330;
        public static int vd_document_text_view = 2131362331;
        public static int vd_document_tick_view = 2131362332;
        public static int vd_document_tutorial_title = 2131362333;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_check_document = 2131558428;
        public static int activity_document = 2131558430;
        public static int activity_document_capture_tutorial = 2131558431;
        public static int activity_help = 2131558432;
        public static int bubble_popup = 2131558439;
        public static int fragment_ckeck_document = 2131558459;
        public static int fragment_document = 2131558460;
        public static int fragment_document_capture_tutorial = 2131558461;
        public static int popup_window = 2131558541;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int vd_document_circle = 2131623940;
        public static int vd_document_tick = 2131623941;

        private mipmap() {
        }
    }

    public static final class string {
        public static int vd_document_app_name_document = 2131820719;
        public static int vd_document_avoid_brights = 2131820720;
        public static int vd_document_bad_quality_picture_info = 2131820721;
        public static int vd_document_bad_quality_picture_info2 = 2131820722;
        public static int vd_document_camera_access = 2131820723;
        public static int vd_document_camera_error_alert = 2131820724;
        public static int vd_document_camera_error_alert_title = 2131820725;
        public static int vd_document_camera_request = 2131820726;
        public static int vd_document_capture_brights_detection_text = 2131820727;
        public static int vd_document_check_document_text = 2131820728;
        public static int vd_document_document_empty = 2131820729;
        public static int vd_document_document_tutorial_text = 2131820730;
        public static int vd_document_document_tutorial_title = 2131820731;
        public static int vd_document_document_very_close = 2131820732;
        public static int vd_document_document_very_far = 2131820733;
        public static int vd_document_hardware_requirements_message = 2131820734;
        public static int vd_document_hardware_requirements_title = 2131820735;
        public static int vd_document_help_dialog_message = 2131820736;
        public static int vd_document_help_dialog_negative_button = 2131820737;
        public static int vd_document_help_dialog_positive_button = 2131820738;
        public static int vd_document_help_dialog_title = 2131820739;
        public static int vd_document_info_alert = 2131820740;
        public static int vd_document_info_alert_passport = 2131820741;
        public static int vd_document_like = 2131820742;
        public static int vd_document_obverse_not_found_text = 2131820743;
        public static int vd_document_passport_not_found = 2131820744;
        public static int vd_document_repeat = 2131820745;
        public static int vd_document_reverse_not_found_text = 2131820746;
        public static int vd_document_shutter_button_message = 2131820747;
        public static int vd_document_user_help_text = 2131820748;
        public static int vd_document_user_info = 2131820749;

        private string() {
        }
    }

    public static final class style {
        public static int VDDocumentCaptureTheme_NoTitleNavBar = 2131886629;
        public static int ZenratroDialog = 2131886634;
        public static int ZenratroMonospaceBold = 2131886635;
        public static int ZenratroProgressDialog = 2131886636;

        private style() {
        }
    }
}
