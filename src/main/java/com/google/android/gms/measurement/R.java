package com.google.android.gms.measurement;

public final class R {
    public static final class attr {
        public static final int ambientEnabled = 2130772218;
        public static final int buttonSize = 2130772258;
        public static final int cameraBearing = 2130772203;
        public static final int cameraTargetLat = 2130772204;
        public static final int cameraTargetLng = 2130772205;
        public static final int cameraTilt = 2130772206;
        public static final int cameraZoom = 2130772207;
        public static final int circleCrop = 2130772201;
        public static final int colorScheme = 2130772259;
        public static final int imageAspectRatio = 2130772200;
        public static final int imageAspectRatioAdjust = 2130772199;
        public static final int liteMode = 2130772208;
        public static final int mapType = 2130772202;
        public static final int scopeUris = 2130772260;
        public static final int uiCompass = 2130772209;
        public static final int uiMapToolbar = 2130772217;
        public static final int uiRotateGestures = 2130772210;
        public static final int uiScrollGestures = 2130772211;
        public static final int uiTiltGestures = 2130772212;
        public static final int uiZoomControls = 2130772213;
        public static final int uiZoomGestures = 2130772214;
        public static final int useViewLifecycle = 2130772215;
        public static final int zOrderOnTop = 2130772216;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131755059;
        public static final int common_google_signin_btn_text_dark = 2131755197;
        public static final int common_google_signin_btn_text_dark_default = 2131755060;
        public static final int common_google_signin_btn_text_dark_disabled = 2131755061;
        public static final int common_google_signin_btn_text_dark_focused = 2131755062;
        public static final int common_google_signin_btn_text_dark_pressed = 2131755063;
        public static final int common_google_signin_btn_text_light = 2131755198;
        public static final int common_google_signin_btn_text_light_default = 2131755064;
        public static final int common_google_signin_btn_text_light_disabled = 2131755065;
        public static final int common_google_signin_btn_text_light_focused = 2131755066;
        public static final int common_google_signin_btn_text_light_pressed = 2131755067;
        public static final int common_plus_signin_btn_text_dark = 2131755199;
        public static final int common_plus_signin_btn_text_dark_default = 2131755068;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131755069;
        public static final int common_plus_signin_btn_text_dark_focused = 2131755070;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131755071;
        public static final int common_plus_signin_btn_text_light = 2131755200;
        public static final int common_plus_signin_btn_text_light_default = 2131755072;
        public static final int common_plus_signin_btn_text_light_disabled = 2131755073;
        public static final int common_plus_signin_btn_text_light_focused = 2131755074;
        public static final int common_plus_signin_btn_text_light_pressed = 2131755075;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837685;
        public static final int common_google_signin_btn_icon_dark = 2130837686;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837687;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837688;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837689;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837690;
        public static final int common_google_signin_btn_icon_light = 2130837691;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837692;
        public static final int common_google_signin_btn_icon_light_focused = 2130837693;
        public static final int common_google_signin_btn_icon_light_normal = 2130837694;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837695;
        public static final int common_google_signin_btn_text_dark = 2130837696;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837697;
        public static final int common_google_signin_btn_text_dark_focused = 2130837698;
        public static final int common_google_signin_btn_text_dark_normal = 2130837699;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837700;
        public static final int common_google_signin_btn_text_light = 2130837701;
        public static final int common_google_signin_btn_text_light_disabled = 2130837702;
        public static final int common_google_signin_btn_text_light_focused = 2130837703;
        public static final int common_google_signin_btn_text_light_normal = 2130837704;
        public static final int common_google_signin_btn_text_light_pressed = 2130837705;
        public static final int common_ic_googleplayservices = 2130837706;
        public static final int common_plus_signin_btn_icon_dark = 2130837707;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837708;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837709;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837710;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837711;
        public static final int common_plus_signin_btn_icon_light = 2130837712;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837713;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837714;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837715;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837716;
        public static final int common_plus_signin_btn_text_dark = 2130837717;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837718;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837719;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837720;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837721;
        public static final int common_plus_signin_btn_text_light = 2130837722;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837723;
        public static final int common_plus_signin_btn_text_light_focused = 2130837724;
        public static final int common_plus_signin_btn_text_light_normal = 2130837725;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837726;
        public static final int powered_by_google_dark = 2130837861;
        public static final int powered_by_google_light = 2130837862;
    }

    public static final class id {
        public static final int adjust_height = 2131820595;
        public static final int adjust_width = 2131820596;
        public static final int auto = 2131820611;
        public static final int dark = 2131820612;
        public static final int hybrid = 2131820597;
        public static final int icon_only = 2131820608;
        public static final int light = 2131820607;
        public static final int none = 2131820560;
        public static final int normal = 2131820556;
        public static final int satellite = 2131820598;
        public static final int standard = 2131820609;
        public static final int terrain = 2131820599;
        public static final int wide = 2131820610;
        public static final int wrap_content = 2131820570;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131689482;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131230720;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131296686;
        public static final int auth_google_play_services_client_google_display_name = 2131296687;
        public static final int common_android_wear_notification_needs_update_text = 2131296291;
        public static final int common_android_wear_update_text = 2131296292;
        public static final int common_android_wear_update_title = 2131296293;
        public static final int common_google_play_services_api_unavailable_text = 2131296294;
        public static final int common_google_play_services_enable_button = 2131296295;
        public static final int common_google_play_services_enable_text = 2131296296;
        public static final int common_google_play_services_enable_title = 2131296297;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296298;
        public static final int common_google_play_services_install_button = 2131296299;
        public static final int common_google_play_services_install_text_phone = 2131296300;
        public static final int common_google_play_services_install_text_tablet = 2131296301;
        public static final int common_google_play_services_install_title = 2131296302;
        public static final int common_google_play_services_invalid_account_text = 2131296303;
        public static final int common_google_play_services_invalid_account_title = 2131296304;
        public static final int common_google_play_services_needs_enabling_title = 2131296305;
        public static final int common_google_play_services_network_error_text = 2131296306;
        public static final int common_google_play_services_network_error_title = 2131296307;
        public static final int common_google_play_services_notification_needs_update_title = 2131296308;
        public static final int common_google_play_services_notification_ticker = 2131296309;
        public static final int common_google_play_services_sign_in_failed_text = 2131296310;
        public static final int common_google_play_services_sign_in_failed_title = 2131296311;
        public static final int common_google_play_services_unknown_issue = 2131296312;
        public static final int common_google_play_services_unsupported_text = 2131296313;
        public static final int common_google_play_services_unsupported_title = 2131296314;
        public static final int common_google_play_services_update_button = 2131296315;
        public static final int common_google_play_services_update_text = 2131296316;
        public static final int common_google_play_services_update_title = 2131296317;
        public static final int common_google_play_services_updating_text = 2131296318;
        public static final int common_google_play_services_updating_title = 2131296319;
        public static final int common_open_on_phone = 2131296320;
        public static final int common_signin_button_text = 2131296321;
        public static final int common_signin_button_text_long = 2131296322;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772199, 2130772200, 2130772201};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = {2130772258, 2130772259, 2130772260};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
