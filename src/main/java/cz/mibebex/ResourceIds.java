/*
 * Groups int Android resource ids into nested classes by kind (drawables, view ids, layouts and
 * strings), so other code can name them through ResourceIds instead of a generated R class. Most
 * entries are integer literals. A few are copied from cz.eman.ross.R, among them the crop entries
 * and runningFaceDetection, so those follow whatever values that class holds, while the literals
 * stay exactly as written. Each nested class is a separate namespace, so one simple name such as
 * arrow_down can appear in two of them with unrelated values. Every field is static final and none
 * is computed from another entry here.
 */
package cz.mibebex;

import cz.eman.ross.R;

/**
 * Declares no members at the top level; callers reach every constant through a nested class, as in
 * ResourceIds.DrawableRes.popup or ResourceIds.IdRes.popup's sibling names.
 */
public final class ResourceIds {
	/**
	 * Drawable ids. The literals here ascend down the list, but only in runs: a value can be read
	 * off a neighbour inside a run and cannot be read off one across a jump.
	 */
	public static final class DrawableRes {
		/**
		 * Start of the abs__ run, which is dense. It spans 112 entries from 2130837504 to
		 * abs__toast_frame at 2130837615, a difference of 111, so each entry is exactly one above
		 * the entry before it.
		 */
		public static final int abs__ab_bottom_solid_dark_holo = 2130837504;
		public static final int abs__ab_bottom_solid_inverse_holo = 2130837505;
		public static final int abs__ab_bottom_solid_light_holo = 2130837506;
		public static final int abs__ab_bottom_transparent_dark_holo = 2130837507;
		public static final int abs__ab_bottom_transparent_light_holo = 2130837508;
		public static final int abs__ab_share_pack_holo_dark = 2130837509;
		public static final int abs__ab_share_pack_holo_light = 2130837510;
		public static final int abs__ab_solid_dark_holo = 2130837511;
		public static final int abs__ab_solid_light_holo = 2130837512;
		public static final int abs__ab_solid_shadow_holo = 2130837513;
		public static final int abs__ab_stacked_solid_dark_holo = 2130837514;
		public static final int abs__ab_stacked_solid_light_holo = 2130837515;
		public static final int abs__ab_stacked_transparent_dark_holo = 2130837516;
		public static final int abs__ab_stacked_transparent_light_holo = 2130837517;
		public static final int abs__ab_transparent_dark_holo = 2130837518;
		public static final int abs__ab_transparent_light_holo = 2130837519;
		public static final int abs__activated_background_holo_dark = 2130837520;
		public static final int abs__activated_background_holo_light = 2130837521;
		public static final int abs__btn_cab_done_default_holo_dark = 2130837522;
		public static final int abs__btn_cab_done_default_holo_light = 2130837523;
		public static final int abs__btn_cab_done_focused_holo_dark = 2130837524;
		public static final int abs__btn_cab_done_focused_holo_light = 2130837525;
		public static final int abs__btn_cab_done_holo_dark = 2130837526;
		public static final int abs__btn_cab_done_holo_light = 2130837527;
		public static final int abs__btn_cab_done_pressed_holo_dark = 2130837528;
		public static final int abs__btn_cab_done_pressed_holo_light = 2130837529;
		public static final int abs__cab_background_bottom_holo_dark = 2130837530;
		public static final int abs__cab_background_bottom_holo_light = 2130837531;
		public static final int abs__cab_background_top_holo_dark = 2130837532;
		public static final int abs__cab_background_top_holo_light = 2130837533;
		public static final int abs__ic_ab_back_holo_dark = 2130837534;
		public static final int abs__ic_ab_back_holo_light = 2130837535;
		public static final int abs__ic_cab_done_holo_dark = 2130837536;
		public static final int abs__ic_cab_done_holo_light = 2130837537;
		public static final int abs__ic_clear = 2130837538;
		public static final int abs__ic_clear_disabled = 2130837539;
		public static final int abs__ic_clear_holo_light = 2130837540;
		public static final int abs__ic_clear_normal = 2130837541;
		public static final int abs__ic_clear_search_api_disabled_holo_light = 2130837542;
		public static final int abs__ic_clear_search_api_holo_light = 2130837543;
		public static final int abs__ic_commit_search_api_holo_dark = 2130837544;
		public static final int abs__ic_commit_search_api_holo_light = 2130837545;
		public static final int abs__ic_go = 2130837546;
		public static final int abs__ic_go_search_api_holo_light = 2130837547;
		public static final int abs__ic_menu_moreoverflow_holo_dark = 2130837548;
		public static final int abs__ic_menu_moreoverflow_holo_light = 2130837549;
		public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 2130837550;
		public static final int abs__ic_menu_moreoverflow_normal_holo_light = 2130837551;
		public static final int abs__ic_menu_share_holo_dark = 2130837552;
		public static final int abs__ic_menu_share_holo_light = 2130837553;
		public static final int abs__ic_search = 2130837554;
		public static final int abs__ic_search_api_holo_light = 2130837555;
		public static final int abs__ic_voice_search = 2130837556;
		public static final int abs__ic_voice_search_api_holo_light = 2130837557;
		public static final int abs__item_background_holo_dark = 2130837558;
		public static final int abs__item_background_holo_light = 2130837559;
		public static final int abs__list_activated_holo = 2130837560;
		public static final int abs__list_divider_holo_dark = 2130837561;
		public static final int abs__list_divider_holo_light = 2130837562;
		public static final int abs__list_focused_holo = 2130837563;
		public static final int abs__list_longpressed_holo = 2130837564;
		public static final int abs__list_pressed_holo_dark = 2130837565;
		public static final int abs__list_pressed_holo_light = 2130837566;
		public static final int abs__list_selector_background_transition_holo_dark = 2130837567;
		public static final int abs__list_selector_background_transition_holo_light = 2130837568;
		public static final int abs__list_selector_disabled_holo_dark = 2130837569;
		public static final int abs__list_selector_disabled_holo_light = 2130837570;
		public static final int abs__list_selector_holo_dark = 2130837571;
		public static final int abs__list_selector_holo_light = 2130837572;
		public static final int abs__menu_dropdown_panel_holo_dark = 2130837573;
		public static final int abs__menu_dropdown_panel_holo_light = 2130837574;
		public static final int abs__progress_bg_holo_dark = 2130837575;
		public static final int abs__progress_bg_holo_light = 2130837576;
		public static final int abs__progress_horizontal_holo_dark = 2130837577;
		public static final int abs__progress_horizontal_holo_light = 2130837578;
		public static final int abs__progress_medium_holo = 2130837579;
		public static final int abs__progress_primary_holo_dark = 2130837580;
		public static final int abs__progress_primary_holo_light = 2130837581;
		public static final int abs__progress_secondary_holo_dark = 2130837582;
		public static final int abs__progress_secondary_holo_light = 2130837583;
		public static final int abs__search_dropdown_dark = 2130837584;
		public static final int abs__search_dropdown_light = 2130837585;
		public static final int abs__spinner_48_inner_holo = 2130837586;
		public static final int abs__spinner_48_outer_holo = 2130837587;
		public static final int abs__spinner_ab_default_holo_dark = 2130837588;
		public static final int abs__spinner_ab_default_holo_light = 2130837589;
		public static final int abs__spinner_ab_disabled_holo_dark = 2130837590;
		public static final int abs__spinner_ab_disabled_holo_light = 2130837591;
		public static final int abs__spinner_ab_focused_holo_dark = 2130837592;
		public static final int abs__spinner_ab_focused_holo_light = 2130837593;
		public static final int abs__spinner_ab_holo_dark = 2130837594;
		public static final int abs__spinner_ab_holo_light = 2130837595;
		public static final int abs__spinner_ab_pressed_holo_dark = 2130837596;
		public static final int abs__spinner_ab_pressed_holo_light = 2130837597;
		public static final int abs__tab_indicator_ab_holo = 2130837598;
		public static final int abs__tab_selected_focused_holo = 2130837599;
		public static final int abs__tab_selected_holo = 2130837600;
		public static final int abs__tab_selected_pressed_holo = 2130837601;
		public static final int abs__tab_unselected_pressed_holo = 2130837602;
		public static final int abs__textfield_search_default_holo_dark = 2130837603;
		public static final int abs__textfield_search_default_holo_light = 2130837604;
		public static final int abs__textfield_search_right_default_holo_dark = 2130837605;
		public static final int abs__textfield_search_right_default_holo_light = 2130837606;
		public static final int abs__textfield_search_right_selected_holo_dark = 2130837607;
		public static final int abs__textfield_search_right_selected_holo_light = 2130837608;
		public static final int abs__textfield_search_selected_holo_dark = 2130837609;
		public static final int abs__textfield_search_selected_holo_light = 2130837610;
		public static final int abs__textfield_searchview_holo_dark = 2130837611;
		public static final int abs__textfield_searchview_holo_light = 2130837612;
		public static final int abs__textfield_searchview_right_holo_dark = 2130837613;
		public static final int abs__textfield_searchview_right_holo_light = 2130837614;
		public static final int abs__toast_frame = 2130837615;
		/**
		 * The first jump: arrow_down is 8 above abs__toast_frame (2130837623 - 2130837615), and
		 * arrow_up is 2 above arrow_down, not 1.
		 */
		public static final int arrow_down = 2130837623;
		public static final int arrow_up = 2130837625;
		/**
		 * The common_signin_btn run is dense again. It has 24 entries from 2130837671 to
		 * 2130837694, a difference of 23.
		 */
		public static final int common_signin_btn_icon_dark = 2130837671;
		public static final int common_signin_btn_icon_disabled_dark = 2130837672;
		public static final int common_signin_btn_icon_disabled_focus_dark = 2130837673;
		public static final int common_signin_btn_icon_disabled_focus_light = 2130837674;
		public static final int common_signin_btn_icon_disabled_light = 2130837675;
		public static final int common_signin_btn_icon_focus_dark = 2130837676;
		public static final int common_signin_btn_icon_focus_light = 2130837677;
		public static final int common_signin_btn_icon_light = 2130837678;
		public static final int common_signin_btn_icon_normal_dark = 2130837679;
		public static final int common_signin_btn_icon_normal_light = 2130837680;
		public static final int common_signin_btn_icon_pressed_dark = 2130837681;
		public static final int common_signin_btn_icon_pressed_light = 2130837682;
		public static final int common_signin_btn_text_dark = 2130837683;
		public static final int common_signin_btn_text_disabled_dark = 2130837684;
		public static final int common_signin_btn_text_disabled_focus_dark = 2130837685;
		public static final int common_signin_btn_text_disabled_focus_light = 2130837686;
		public static final int common_signin_btn_text_disabled_light = 2130837687;
		public static final int common_signin_btn_text_focus_dark = 2130837688;
		public static final int common_signin_btn_text_focus_light = 2130837689;
		public static final int common_signin_btn_text_light = 2130837690;
		public static final int common_signin_btn_text_normal_dark = 2130837691;
		public static final int common_signin_btn_text_normal_light = 2130837692;
		public static final int common_signin_btn_text_pressed_dark = 2130837693;
		public static final int common_signin_btn_text_pressed_light = 2130837694;
		/**
		 * The four ic_plusone entries run 2130837740 to 2130837743 with no gap, after a jump of 46
		 * from the last common_signin value.
		 */
		public static final int ic_plusone_medium_off_client = 2130837740;
		public static final int ic_plusone_small_off_client = 2130837741;
		public static final int ic_plusone_standard_off_client = 2130837742;
		public static final int ic_plusone_tall_off_client = 2130837743;
		/**
		 * The largest literal in DrawableRes; the entries below it come from R.drawable instead.
		 */
		public static final int popup = 2130837761;
		
		/**
		 * Both crop sizes are read from R.drawable in cz.eman.ross rather than written as
		 * literals, so their numbers come from that class and need not continue the ascending
		 * order above.
		 */
		public static final int camera_crop_height = R.drawable.camera_crop_height;
		public static final int camera_crop_width = R.drawable.camera_crop_width;
		
		/**
		 * Also taken from R.drawable, so it changes with that class and not with the literals in
		 * this list.
		 */
		public static final int indicator_autocrop = R.drawable.indicator_autocrop;
	}

	/**
	 * View ids. Unlike DrawableRes, the literals here are not sorted: abs__action_bar is
	 * 2131492923 while abs__action_bar_container, declared just below it, is one lower at
	 * 2131492922. Look entries up by name and never by position.
	 */
	public static final class IdRes {
		public static final int abs__action_bar = 2131492923;
		public static final int abs__action_bar_container = 2131492922;
		public static final int abs__action_bar_subtitle = 2131492908;
		public static final int abs__action_bar_title = 2131492907;
		public static final int abs__action_context_bar = 2131492924;
		/**
		 * The smallest value in IdRes, 2131492864. abs__action_menu_presenter, abs__home, the two
		 * progress ids and abs__up take the next values, up to 2131492869, even though other
		 * entries are declared between them.
		 */
		public static final int abs__action_menu_divider = 2131492864;
		public static final int abs__action_menu_presenter = 2131492865;
		public static final int abs__action_mode_bar = 2131492928;
		public static final int abs__action_mode_bar_stub = 2131492927;
		public static final int abs__action_mode_close_button = 2131492911;
		public static final int abs__activity_chooser_view_content = 2131492912;
		public static final int abs__checkbox = 2131492919;
		public static final int abs__content = 2131492925;
		public static final int abs__default_activity_button = 2131492915;
		public static final int abs__expand_activities_button = 2131492913;
		public static final int abs__home = 2131492866;
		public static final int abs__icon = 2131492917;
		public static final int abs__image = 2131492914;
		public static final int abs__imageButton = 2131492909;
		public static final int abs__list_item = 2131492916;
		public static final int abs__progress_circular = 2131492867;
		public static final int abs__progress_horizontal = 2131492868;
		public static final int abs__radio = 2131492920;
		public static final int abs__search_badge = 2131492931;
		public static final int abs__search_bar = 2131492930;
		public static final int abs__search_button = 2131492932;
		public static final int abs__search_close_btn = 2131492937;
		public static final int abs__search_edit_frame = 2131492933;
		public static final int abs__search_go_btn = 2131492939;
		public static final int abs__search_mag_icon = 2131492934;
		public static final int abs__search_plate = 2131492935;
		public static final int abs__search_src_text = 2131492936;
		public static final int abs__search_voice_btn = 2131492940;
		public static final int abs__shortcut = 2131492921;
		public static final int abs__split_action_bar = 2131492926;
		public static final int abs__submit_area = 2131492938;
		public static final int abs__textButton = 2131492910;
		public static final int abs__title = 2131492918;
		public static final int abs__up = 2131492869;
		/**
		 * Same simple name as DrawableRes.arrow_down but a different number (2131493049 against
		 * 2130837623), so a caller must qualify it with the nested class to get the right one.
		 * Here arrow_up sits one below arrow_down, which is the reverse of their order in
		 * DrawableRes.
		 */
		public static final int arrow_down = 2131493049;
		public static final int arrow_up = 2131493048;
		public static final int btnCenterPosition = 2131493035;
		public static final int disableHome = 2131492882;
		public static final int edit_query = 2131492929;
		/**
		 * hybrid, none, normal, satellite and terrain hold the five consecutive values 2131492875
		 * to 2131492879, in the order they are declared.
		 */
		public static final int hybrid = 2131492875;
		public static final int listMode = 2131492880;
		public static final int none = 2131492876;
		public static final int normal = 2131492877;
		public static final int satellite = 2131492878;
		public static final int scroller = 2131493046;
		public static final int terrain = 2131492879;
		public static final int tracks = 2131493047;
		public static final int wrap_content = 2131492888;
		/**
		 * innerMapView (2131493034) and btnCenterPosition (2131493035) are consecutive, although
		 * btnCenterPosition is declared much earlier.
		 */
		public static final int innerMapView = 2131493034;
		/**
		 * listMode (2131492880), tabMode, disableHome, homeAsUp, showCustom, showHome, showTitle,
		 * useLogo and wrap_content (2131492888) form one dense block of nine values, even though
		 * their declarations are scattered across the class.
		 */
		public static final int homeAsUp = 2131492883;
		public static final int showCustom = 2131492884;
		public static final int showHome = 2131492885;
		public static final int showTitle = 2131492886;
		
		public static final int useLogo = 2131492887;
		public static final int tabMode = 2131492881;
		
		/**
		 * These five come from R.id in cz.eman.ross. image here is a separate constant from the
		 * literal abs__image (2131492914), and the two are not interchangeable.
		 */
		public static final int save = R.id.save;
		public static final int rotate = R.id.rotate;
		public static final int progressBar = R.id.progressBar;
		public static final int image = R.id.image;
		public static final int discard = R.id.discard;
	}

	/**
	 * Layout ids. The abs__ run has 21 entries from 2130903040 to 2130903060, one apart each, so
	 * it is dense like the drawable run.
	 */
	public static final class LayoutRes {
		public static final int abs__action_bar_home = 2130903040;
		public static final int abs__action_bar_tab = 2130903041;
		public static final int abs__action_bar_tab_bar_view = 2130903042;
		public static final int abs__action_bar_title_item = 2130903043;
		public static final int abs__action_menu_item_layout = 2130903044;
		public static final int abs__action_menu_layout = 2130903045;
		public static final int abs__action_mode_bar = 2130903046;
		public static final int abs__action_mode_close_item = 2130903047;
		public static final int abs__activity_chooser_view = 2130903048;
		public static final int abs__activity_chooser_view_list_item = 2130903049;
		public static final int abs__list_menu_item_checkbox = 2130903050;
		public static final int abs__list_menu_item_icon = 2130903051;
		public static final int abs__list_menu_item_radio = 2130903052;
		public static final int abs__popup_menu_item_layout = 2130903053;
		public static final int abs__screen_action_bar = 2130903054;
		public static final int abs__screen_action_bar_overlay = 2130903055;
		public static final int abs__screen_simple = 2130903056;
		public static final int abs__screen_simple_overlay_action_mode = 2130903057;
		public static final int abs__search_dropdown_item_icons_2line = 2130903058;
		public static final int abs__search_view = 2130903059;
		public static final int abs__simple_dropdown_hint = 2130903060;
		
		/**
		 * Read from R.layout rather than written as a literal, so its value is not bound to the
		 * numbers of the entries around it.
		 */
		public static final int crop_image_activity = R.layout.crop_image_activity;
		
		/**
		 * The literals start again after a jump of 25 from abs__simple_dropdown_hint. The next
		 * three entries take 2130903092, 2130903093 and 2130903094, which leaves a gap of 7 after
		 * this one.
		 */
		public static final int inner_map_activity = 2130903085;
		public static final int quickaction_widget = 2130903092;
		public static final int sherlock_spinner_dropdown_item = 2130903093;
		public static final int sherlock_spinner_item = 2130903094;
	}

	/**
	 * String ids. They are not sorted: centerOnMyPosition (2131099699) is declared above
	 * common_google_play_services_enable_button (2131099648), which has a lower value.
	 */
	public static final class StringRes {
		/**
		 * The abs__ string run is dense, with 13 entries from 2131099675 to 2131099687.
		 */
		public static final int abs__action_bar_home_description = 2131099675;
		public static final int abs__action_bar_up_description = 2131099676;
		public static final int abs__action_menu_overflow_description = 2131099677;
		public static final int abs__action_mode_done = 2131099678;
		public static final int abs__activity_chooser_view_see_all = 2131099679;
		public static final int abs__activitychooserview_choose_application = 2131099680;
		public static final int abs__searchview_description_clear = 2131099681;
		public static final int abs__searchview_description_query = 2131099682;
		public static final int abs__searchview_description_search = 2131099683;
		public static final int abs__searchview_description_submit = 2131099684;
		public static final int abs__searchview_description_voice = 2131099685;
		public static final int abs__shareactionprovider_share_with = 2131099686;
		public static final int abs__shareactionprovider_share_with_application = 2131099687;
		public static final int centerOnMyPosition = 2131099699;
		/**
		 * The common_google_play_services entries ascend but skip values, for example from
		 * 2131099650 to 2131099652 and from 2131099660 to 2131099664, so a missing neighbour
		 * cannot be filled in by counting.
		 */
		public static final int common_google_play_services_enable_button = 2131099648;
		public static final int common_google_play_services_enable_text = 2131099649;
		public static final int common_google_play_services_enable_title = 2131099650;
		public static final int common_google_play_services_install_button = 2131099652;
		public static final int common_google_play_services_install_text_phone = 2131099653;
		public static final int common_google_play_services_install_text_tablet = 2131099654;
		public static final int common_google_play_services_install_title = 2131099655;
		public static final int common_google_play_services_invalid_account_text = 2131099656;
		public static final int common_google_play_services_invalid_account_title = 2131099657;
		public static final int common_google_play_services_network_error_text = 2131099659;
		public static final int common_google_play_services_network_error_title = 2131099660;
		public static final int common_google_play_services_unknown_issue = 2131099664;
		public static final int common_google_play_services_unsupported_date_text = 2131099665;
		public static final int common_google_play_services_unsupported_text = 2131099666;
		public static final int common_google_play_services_unsupported_title = 2131099667;
		public static final int common_google_play_services_update_button = 2131099668;
		public static final int common_google_play_services_update_text = 2131099669;
		public static final int common_google_play_services_update_title = 2131099670;
		/**
		 * The two sign-in strings take 2131099671 and 2131099672, which places them between the
		 * play-services block and the abs__ block in value.
		 */
		public static final int common_signin_button_text = 2131099671;
		public static final int common_signin_button_text_long = 2131099672;
		
		/**
		 * crop_crop_text comes from R.string, while its three crop_ siblings below are literals.
		 * Those three hold the consecutive values 2131099710 to 2131099712.
		 */
		public static final int crop_crop_text = R.string.crop_crop_text;
		public static final int crop_discard_text = 2131099710;
		public static final int crop_rotate_text = 2131099711;
		public static final int crop_save_text = 2131099712;
		
		/**
		 * down, gps_not_enabled_message and noLocation ascend (2131099715, 2131099726,
		 * 2131099753), and up continues the order at 2131099789 after the entry taken from R.
		 */
		public static final int down = 2131099715;
		public static final int gps_not_enabled_message = 2131099726;
		public static final int noLocation = 2131099753;
		
		/**
		 * Read from R.string in cz.eman.ross, so it is the only entry in this group that does not
		 * follow the ascending literal values around it.
		 */
		public static final int runningFaceDetection = R.string.runningFaceDetection;
		
		public static final int up = 2131099789;
	}

}
