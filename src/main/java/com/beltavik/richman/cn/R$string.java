/*
 * Holds the integer identifiers for the app's string resources, one public static final int per
 * string name, with no methods or other state. Code elsewhere passes these numbers to lookups that
 * return the text, so the numbers, not the names, are what travel at run time. The fields run in
 * alphabetical order of name, from 0x7f0e0000 to 0x7f0e0223, and each is exactly one higher than
 * the field before it. That means adding or removing a name in the middle moves the number of
 * every later name.
 */
package com.beltavik.richman.cn;

/**
 * The class is final and has only static fields, so callers read the constants directly and never
 * need an instance. Each field is a static final int set to a literal, which Java treats as a
 * compile-time constant and copies into every class that uses it. A value changed here therefore
 * reaches other classes only after they are recompiled, and a stale class keeps the old number.
 * Two fields must never share a value, or a lookup by number could not tell their strings apart.
 * For example, free is 0x7f0e00ad and free_msg, the next field, is 0x7f0e00ae.
 */
public final class R$string {

    // String

    public static final int abc_action_bar_home_description = 0x7f0e0000;

    // String

    public static final int abc_action_bar_up_description = 0x7f0e0001;

    // String

    public static final int abc_action_menu_overflow_description = 0x7f0e0002;

    // String

    public static final int abc_action_mode_done = 0x7f0e0003;

    // String

    public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;

    // String

    public static final int abc_activitychooserview_choose_application = 0x7f0e0005;

    // String

    public static final int abc_capital_off = 0x7f0e0006;

    // String

    public static final int abc_capital_on = 0x7f0e0007;

    // String

    public static final int abc_font_family_body_1_material = 0x7f0e0008;

    // String

    public static final int abc_font_family_body_2_material = 0x7f0e0009;

    // String

    public static final int abc_font_family_button_material = 0x7f0e000a;

    // String

    public static final int abc_font_family_caption_material = 0x7f0e000b;

    // String

    public static final int abc_font_family_display_1_material = 0x7f0e000c;

    // String

    public static final int abc_font_family_display_2_material = 0x7f0e000d;

    // String

    public static final int abc_font_family_display_3_material = 0x7f0e000e;

    // String

    public static final int abc_font_family_display_4_material = 0x7f0e000f;

    // String

    public static final int abc_font_family_headline_material = 0x7f0e0010;

    // String

    public static final int abc_font_family_menu_material = 0x7f0e0011;

    // String

    public static final int abc_font_family_subhead_material = 0x7f0e0012;

    // String

    public static final int abc_font_family_title_material = 0x7f0e0013;

    // String

    public static final int abc_menu_alt_shortcut_label = 0x7f0e0014;

    // String

    public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0015;

    // String

    public static final int abc_menu_delete_shortcut_label = 0x7f0e0016;

    // String

    public static final int abc_menu_enter_shortcut_label = 0x7f0e0017;

    // String

    public static final int abc_menu_function_shortcut_label = 0x7f0e0018;

    // String

    public static final int abc_menu_meta_shortcut_label = 0x7f0e0019;

    // String

    public static final int abc_menu_shift_shortcut_label = 0x7f0e001a;

    // String

    public static final int abc_menu_space_shortcut_label = 0x7f0e001b;

    // String

    public static final int abc_menu_sym_shortcut_label = 0x7f0e001c;

    // String

    public static final int abc_prepend_shortcut_label = 0x7f0e001d;

    // String

    public static final int abc_search_hint = 0x7f0e001e;

    // String

    public static final int abc_searchview_description_clear = 0x7f0e001f;

    // String

    public static final int abc_searchview_description_query = 0x7f0e0020;

    // String

    public static final int abc_searchview_description_search = 0x7f0e0021;

    // String

    public static final int abc_searchview_description_submit = 0x7f0e0022;

    // String

    public static final int abc_searchview_description_voice = 0x7f0e0023;

    // String

    public static final int abc_shareactionprovider_share_with = 0x7f0e0024;

    // String

    public static final int abc_shareactionprovider_share_with_application = 0x7f0e0025;

    // String

    public static final int abc_toolbar_collapse_description = 0x7f0e0026;

    // String

    public static final int accelerate_ad = 0x7f0e0027;

    // String

    public static final int accelerate_coins = 0x7f0e0028;

    // String

    public static final int accelerate_loading_video = 0x7f0e0029;

    // String

    public static final int accelerate_name = 0x7f0e002a;

    // String

    public static final int accelerate_no_coins = 0x7f0e002b;

    // String

    public static final int accelerate_no_times = 0x7f0e002c;

    // String

    public static final int accelerate_text = 0x7f0e002d;

    // String

    public static final int accelerate_time = 0x7f0e002e;

    // String

    public static final int ad_download = 0x7f0e002f;

    // String

    public static final int ad_show_error_toast = 0x7f0e0030;

    // String

    public static final int ad_text = 0x7f0e0031;

    // String

    public static final int advertise = 0x7f0e0032;

    // String

    public static final int advertise_error_and_retry = 0x7f0e0033;

    // String

    public static final int agree = 0x7f0e0034;

    // String

    public static final int already_get = 0x7f0e0035;

    // String

    public static final int app_name = 0x7f0e0036;

    // String

    public static final int appdownloader_button_cancel_download = 0x7f0e0037;

    // String

    public static final int appdownloader_button_queue_for_wifi = 0x7f0e0038;

    // String

    public static final int appdownloader_button_start_now = 0x7f0e0039;

    // String

    public static final int appdownloader_download_percent = 0x7f0e003a;

    // String

    public static final int appdownloader_download_remaining = 0x7f0e003b;

    // String

    public static final int appdownloader_download_unknown_title = 0x7f0e003c;

    // String

    public static final int appdownloader_duration_hours = 0x7f0e003d;

    // String

    public static final int appdownloader_duration_minutes = 0x7f0e003e;

    // String

    public static final int appdownloader_duration_seconds = 0x7f0e003f;

    // String

    public static final int appdownloader_jump_unknown_source = 0x7f0e0040;

    // String

    public static final int appdownloader_label_cancel = 0x7f0e0041;

    // String

    public static final int appdownloader_label_ok = 0x7f0e0042;

    // String

    public static final int appdownloader_notification_download = 0x7f0e0043;

    // String

    public static final int appdownloader_notification_download_complete_open = 0x7f0e0044;

    // String

    public static final int appdownloader_notification_download_complete_with_install = 0x7f0e0045;

    // String

    public static final int appdownloader_notification_download_complete_without_install = 0x7f0e0046;

    // String

    public static final int appdownloader_notification_download_delete = 0x7f0e0047;

    // String

    public static final int appdownloader_notification_download_failed = 0x7f0e0048;

    // String

    public static final int appdownloader_notification_download_install = 0x7f0e0049;

    // String

    public static final int appdownloader_notification_download_open = 0x7f0e004a;

    // String

    public static final int appdownloader_notification_download_pause = 0x7f0e004b;

    // String

    public static final int appdownloader_notification_download_restart = 0x7f0e004c;

    // String

    public static final int appdownloader_notification_download_resume = 0x7f0e004d;

    // String

    public static final int appdownloader_notification_download_space_failed = 0x7f0e004e;

    // String

    public static final int appdownloader_notification_download_waiting_net = 0x7f0e004f;

    // String

    public static final int appdownloader_notification_download_waiting_wifi = 0x7f0e0050;

    // String

    public static final int appdownloader_notification_downloading = 0x7f0e0051;

    // String

    public static final int appdownloader_notification_need_wifi_for_size = 0x7f0e0052;

    // String

    public static final int appdownloader_notification_paused_in_background = 0x7f0e0053;

    // String

    public static final int appdownloader_notification_prepare = 0x7f0e0054;

    // String

    public static final int appdownloader_notification_request_btn_no = 0x7f0e0055;

    // String

    public static final int appdownloader_notification_request_btn_yes = 0x7f0e0056;

    // String

    public static final int appdownloader_notification_request_message = 0x7f0e0057;

    // String

    public static final int appdownloader_notification_request_title = 0x7f0e0058;

    // String

    public static final int appdownloader_tip = 0x7f0e0059;

    // String

    public static final int appdownloader_wifi_recommended_body = 0x7f0e005a;

    // String

    public static final int appdownloader_wifi_recommended_title = 0x7f0e005b;

    // String

    public static final int appdownloader_wifi_required_body = 0x7f0e005c;

    // String

    public static final int appdownloader_wifi_required_title = 0x7f0e005d;

    // String

    public static final int background_sound = 0x7f0e005e;

    // String

    public static final int before_hour = 0x7f0e005f;

    // String

    public static final int before_minutes = 0x7f0e0060;

    // String

    public static final int bonus_assistance_content_1 = 0x7f0e0061;

    // String

    public static final int bonus_assistance_content_2 = 0x7f0e0062;

    // String

    public static final int bonus_assistance_content_3 = 0x7f0e0063;

    // String

    public static final int bonus_assistance_notice_2 = 0x7f0e0064;

    // String

    public static final int bonus_assistance_notice_3_1 = 0x7f0e0065;

    // String

    public static final int bonus_assistance_notice_3_2 = 0x7f0e0066;

    // String

    public static final int bonus_assistance_title = 0x7f0e0067;

    // String

    public static final int bonus_assistance_title_1 = 0x7f0e0068;

    // String

    public static final int bonus_assistance_title_2 = 0x7f0e0069;

    // String

    public static final int bonus_assistance_title_3 = 0x7f0e006a;

    // String

    public static final int bonus_atlas_title = 0x7f0e006b;

    // String

    public static final int bonus_dog = 0x7f0e006c;

    // String

    public static final int bonus_dog_call = 0x7f0e006d;

    // String

    public static final int bonus_dog_collected = 0x7f0e006e;

    // String

    public static final int bonus_dog_desc = 0x7f0e006f;

    // String

    public static final int bonus_dog_finished_msg = 0x7f0e0070;

    // String

    public static final int bonus_dog_get_dog_way_1 = 0x7f0e0071;

    // String

    public static final int bonus_dog_get_dog_way_2 = 0x7f0e0072;

    // String

    public static final int bonus_dog_get_dog_way_3 = 0x7f0e0073;

    // String

    public static final int bonus_dog_get_dog_way_3_msg = 0x7f0e0074;

    // String

    public static final int bonus_dog_get_five_blessing_dog_tip = 0x7f0e0075;

    // String

    public static final int bonus_dog_get_method = 0x7f0e0076;

    // String

    public static final int bonus_dog_get_method_desc = 0x7f0e0077;

    // String

    public static final int bonus_dog_last_dog = 0x7f0e0078;

    // String

    public static final int bonus_dog_merge_successfully = 0x7f0e0079;

    // String

    public static final int bonus_dog_my_dog_title = 0x7f0e007a;

    // String

    public static final int bonus_dog_name_list = 0x7f0e007b;

    // String

    public static final int bonus_dog_progress_ad_tip = 0x7f0e007c;

    // String

    public static final int bonus_dog_progress_dialog_content = 0x7f0e007d;

    // String

    public static final int bonus_dog_progress_grade_tip = 0x7f0e007e;

    // String

    public static final int bonus_dog_refresh_earning_tip = 0x7f0e007f;

    // String

    public static final int bonus_dog_toast = 0x7f0e0080;

    // String

    public static final int bonus_dog_today_earning_title = 0x7f0e0081;

    // String

    public static final int bonus_dog_today_output_dog = 0x7f0e0082;

    // String

    public static final int bonus_dog_total_output_dog = 0x7f0e0083;

    // String

    public static final int call_button_toast = 0x7f0e0084;

    // String

    public static final int can_recycle_x_pig_value = 0x7f0e0085;

    // String

    public static final int cancel = 0x7f0e0086;

    // String

    public static final int cash_center_loading = 0x7f0e0087;

    // String

    public static final int cash_center_loading_failed = 0x7f0e0088;

    // String

    public static final int cash_center_network_error = 0x7f0e0089;

    // String

    public static final int check_in_reward = 0x7f0e008a;

    // String

    public static final int click_one_more_time_to_exit = 0x7f0e008b;

    // String

    public static final int coin = 0x7f0e008c;

    // String

    public static final int comment_count = 0x7f0e008d;

    // String

    public static final int contact_the_customer_service = 0x7f0e008e;

    // String

    public static final int could_not_recycle_highest_pig = 0x7f0e008f;

    // String

    public static final int current_bonus_dog_progress = 0x7f0e0090;

    // String

    public static final int current_grade = 0x7f0e0091;

    // String

    public static final int custom_font_black = 0x7f0e0092;

    // String

    public static final int custom_font_bold = 0x7f0e0093;

    // String

    public static final int custom_font_light = 0x7f0e0094;

    // String

    public static final int custom_font_medium = 0x7f0e0095;

    // String

    public static final int custom_font_regular = 0x7f0e0096;

    // String

    public static final int custom_font_regular_condensed = 0x7f0e0097;

    // String

    public static final int custom_font_semibold = 0x7f0e0098;

    // String

    public static final int custom_font_thin = 0x7f0e0099;

    // String

    public static final int decimals_2 = 0x7f0e009a;

    // String

    public static final int double_reward_get = 0x7f0e009b;

    // String

    public static final int feedback_content_placeholder = 0x7f0e009c;

    // String

    public static final int feedback_email_placeholder = 0x7f0e009d;

    // String

    public static final int feedback_submit_btn = 0x7f0e009e;

    // String

    public static final int feedback_title = 0x7f0e009f;

    // String

    public static final int feedback_toast_empty_content = 0x7f0e00a0;

    // String

    public static final int feedback_toast_send_success = 0x7f0e00a1;

    // String

    public static final int fortune_dog_1 = 0x7f0e00a2;

    // String

    public static final int fortune_dog_1_desc = 0x7f0e00a3;

    // String

    public static final int fortune_dog_2 = 0x7f0e00a4;

    // String

    public static final int fortune_dog_2_desc = 0x7f0e00a5;

    // String

    public static final int fortune_dog_3 = 0x7f0e00a6;

    // String

    public static final int fortune_dog_3_desc = 0x7f0e00a7;

    // String

    public static final int fortune_dog_4 = 0x7f0e00a8;

    // String

    public static final int fortune_dog_4_desc = 0x7f0e00a9;

    // String

    public static final int fortune_dog_5 = 0x7f0e00aa;

    // String

    public static final int fortune_dog_5_desc = 0x7f0e00ab;

    // String

    public static final int fortune_dog_get_method_title = 0x7f0e00ac;

    // String

    public static final int free = 0x7f0e00ad;

    // String

    public static final int free_msg = 0x7f0e00ae;

    // String

    public static final int free_pig_value = 0x7f0e00af;

    // String

    public static final int free_pig_value_limit_interval = 0x7f0e00b0;

    // String

    public static final int free_pig_value_limit_times = 0x7f0e00b1;

    // String

    public static final int gaming_sound = 0x7f0e00b2;

    // String

    public static final int gdpr_alert_button_agree = 0x7f0e00b3;

    // String

    public static final int gdpr_alert_button_continue = 0x7f0e00b4;

    // String

    public static final int gdpr_alert_button_no = 0x7f0e00b5;

    // String

    public static final int gdpr_alert_button_read = 0x7f0e00b6;

    // String

    public static final int gdpr_alert_content_agree = 0x7f0e00b7;

    // String

    public static final int gdpr_alert_content_continue = 0x7f0e00b8;

    // String

    public static final int gdpr_alert_title = 0x7f0e00b9;

    // String

    public static final int get = 0x7f0e00ba;

    // String

    public static final int get_reward = 0x7f0e00bb;

    // String

    public static final int gkeyboard_ally_complaining = 0x7f0e00bc;

    // String

    public static final int gkeyboard_commit_typed = 0x7f0e00bd;

    // String

    public static final int gkeyboard_enemy_irony = 0x7f0e00be;

    // String

    public static final int gkeyboard_fuck_the_idiot = 0x7f0e00bf;

    // String

    public static final int gkeyboard_most_freq = 0x7f0e00c0;

    // String

    public static final int gkeyboard_offer_your_kneels = 0x7f0e00c1;

    // String

    public static final int gkeyboard_raise_up_gamemaster = 0x7f0e00c2;

    // String

    public static final int gkeyboard_seduce_beauty = 0x7f0e00c3;

    // String

    public static final int gkeyboard_switch_input_method = 0x7f0e00c4;

    // String

    public static final int group_text_11 = 0x7f0e00c5;

    // String

    public static final int group_text_12 = 0x7f0e00c6;

    // String

    public static final int group_text_21 = 0x7f0e00c7;

    // String

    public static final int group_text_22 = 0x7f0e00c8;

    // String

    public static final int group_text_23 = 0x7f0e00c9;

    // String

    public static final int help_combine_descr = 0x7f0e00ca;

    // String

    public static final int help_combine_title = 0x7f0e00cb;

    // String

    public static final int help_more_descr = 0x7f0e00cc;

    // String

    public static final int help_more_title = 0x7f0e00cd;

    // String

    public static final int help_pigvalue_descr = 0x7f0e00ce;

    // String

    public static final int help_pigvalue_title = 0x7f0e00cf;

    // String

    public static final int highest_dialog_bonus_description = 0x7f0e00d0;

    // String

    public static final int highest_pig_name_init_text = 0x7f0e00d1;

    // String

    public static final int hms_abort = 0x7f0e00d2;

    // String

    public static final int hms_abort_message = 0x7f0e00d3;

    // String

    public static final int hms_bindfaildlg_message = 0x7f0e00d4;

    // String

    public static final int hms_bindfaildlg_title = 0x7f0e00d5;

    // String

    public static final int hms_cancel = 0x7f0e00d6;

    // String

    public static final int hms_check_failure = 0x7f0e00d7;

    // String

    public static final int hms_check_no_update = 0x7f0e00d8;

    // String

    public static final int hms_checking = 0x7f0e00d9;

    // String

    public static final int hms_confirm = 0x7f0e00da;

    // String

    public static final int hms_download_failure = 0x7f0e00db;

    // String

    public static final int hms_download_no_space = 0x7f0e00dc;

    // String

    public static final int hms_download_retry = 0x7f0e00dd;

    // String

    public static final int hms_downloading = 0x7f0e00de;

    // String

    public static final int hms_downloading_loading = 0x7f0e00df;

    // String

    public static final int hms_downloading_new = 0x7f0e00e0;

    // String

    public static final int hms_gamebox_name = 0x7f0e00e1;

    // String

    public static final int hms_install = 0x7f0e00e2;

    // String

    public static final int hms_install_message = 0x7f0e00e3;

    // String

    public static final int hms_push_channel = 0x7f0e00e4;

    // String

    public static final int hms_retry = 0x7f0e00e5;

    // String

    public static final int hms_update = 0x7f0e00e6;

    // String

    public static final int hms_update_message = 0x7f0e00e7;

    // String

    public static final int hms_update_message_new = 0x7f0e00e8;

    // String

    public static final int hms_update_title = 0x7f0e00e9;

    // String

    public static final int invite_method = 0x7f0e00ea;

    // String

    public static final int invite_most_times = 0x7f0e00eb;

    // String

    public static final int invite_my_invitation_code = 0x7f0e00ec;

    // String

    public static final int invite_my_invitation_copy = 0x7f0e00ed;

    // String

    public static final int invite_promotion = 0x7f0e00ee;

    // String

    public static final int invite_reward_dialog_content = 0x7f0e00ef;

    // String

    public static final int invite_share_text = 0x7f0e00f0;

    // String

    public static final int jump_to_qq_group = 0x7f0e00f1;

    // String

    public static final int level_reward_item_info = 0x7f0e00f2;

    // String

    public static final int level_reward_item_value = 0x7f0e00f3;

    // String

    public static final int level_reward_list_get_failure = 0x7f0e00f4;

    // String

    public static final int level_reward_target_level = 0x7f0e00f5;

    // String

    public static final int level_x_and_name = 0x7f0e00f6;

    // String

    public static final int level_x_first_letter_capital = 0x7f0e00f7;

    // String

    public static final int list_load_end = 0x7f0e00f8;

    // String

    public static final int list_load_failed = 0x7f0e00f9;

    // String

    public static final int load_failure = 0x7f0e00fa;

    // String

    public static final int load_more_being = 0x7f0e00fb;

    // String

    public static final int load_more_nothing = 0x7f0e00fc;

    // String

    public static final int loaded = 0x7f0e00fd;

    // String

    public static final int loading = 0x7f0e00fe;

    // String

    public static final int loading_more = 0x7f0e00ff;

    // String

    public static final int loading_text = 0x7f0e0100;

    // String

    public static final int loading_video_failed = 0x7f0e0101;

    // String

    public static final int login_first_time_cash = 0x7f0e0102;

    // String

    public static final int login_first_time_cash_receive = 0x7f0e0103;

    // String

    public static final int login_privacy_text = 0x7f0e0104;

    // String

    public static final int login_we_chat_fail_restriction_text = 0x7f0e0105;

    // String

    public static final int lottery_ad_load_failed = 0x7f0e0106;

    // String

    public static final int lottery_last_times_msg = 0x7f0e0107;

    // String

    public static final int lottery_load_data_failure = 0x7f0e0108;

    // String

    public static final int lottery_load_info_loading = 0x7f0e0109;

    // String

    public static final int lottery_no_times_msg = 0x7f0e010a;

    // String

    public static final int lottery_reset_time = 0x7f0e010b;

    // String

    public static final int my_coin = 0x7f0e010c;

    // String

    public static final int network_error_reload_btn = 0x7f0e010d;

    // String

    public static final int network_error_reload_msg = 0x7f0e010e;

    // String

    public static final int news_detail_timer_tip = 0x7f0e010f;

    // String

    public static final int news_feed_help_bottom_text = 0x7f0e0110;

    // String

    public static final int news_feed_help_part1_title = 0x7f0e0111;

    // String

    public static final int news_feed_help_part2_coin_count = 0x7f0e0112;

    // String

    public static final int news_feed_help_part2_submit = 0x7f0e0113;

    // String

    public static final int news_feed_help_part2_title = 0x7f0e0114;

    // String

    public static final int news_feed_help_part3_coin_count = 0x7f0e0115;

    // String

    public static final int news_feed_help_part3_submit = 0x7f0e0116;

    // String

    public static final int news_feed_help_part3_title = 0x7f0e0117;

    // String

    public static final int news_feed_help_part_coin_text = 0x7f0e0118;

    // String

    public static final int news_feed_help_part_right_title = 0x7f0e0119;

    // String

    public static final int news_feed_title_text = 0x7f0e011a;

    // String

    public static final int news_feed_toast_no_times_text = 0x7f0e011b;

    // String

    public static final int news_feed_toast_text_first = 0x7f0e011c;

    // String

    public static final int news_feed_toast_text_second = 0x7f0e011d;

    // String

    public static final int news_layout_connect_again = 0x7f0e011e;

    // String

    public static final int news_layout_no_data_again = 0x7f0e011f;

    // String

    public static final int news_network_connect_err = 0x7f0e0120;

    // String

    public static final int news_no_date_err = 0x7f0e0121;

    // String

    public static final int news_title_text = 0x7f0e0122;

    // String

    public static final int next_reset_msg = 0x7f0e0123;

    // String

    public static final int next_time = 0x7f0e0124;

    // String

    public static final int no_more_data = 0x7f0e0125;

    // String

    public static final int no_network_now = 0x7f0e0126;

    // String

    public static final int no_qq = 0x7f0e0127;

    // String

    public static final int now_loading_video = 0x7f0e0128;

    // String

    public static final int offline_earning_description = 0x7f0e0129;

    // String

    public static final int offline_earning_dialog_content = 0x7f0e012a;

    // String

    public static final int offline_earning_double_successful = 0x7f0e012b;

    // String

    public static final int ok = 0x7f0e012c;

    // String

    public static final int percent = 0x7f0e012d;

    // String

    public static final int percent_2 = 0x7f0e012e;

    // String

    public static final int permission_setting_content_text = 0x7f0e012f;

    // String

    public static final int permission_setting_title_text = 0x7f0e0130;

    // String

    public static final int pig_farm_name = 0x7f0e0131;

    // String

    public static final int pig_value = 0x7f0e0132;

    // String

    public static final int play_way_name = 0x7f0e0133;

    // String

    public static final int price_x_and_level_x = 0x7f0e0134;

    // String

    public static final int privacy_content_part1 = 0x7f0e0135;

    // String

    public static final int privacy_content_part2 = 0x7f0e0136;

    // String

    public static final int privacy_content_part3 = 0x7f0e0137;

    // String

    public static final int privacy_content_part4 = 0x7f0e0138;

    // String

    public static final int privacy_content_part5 = 0x7f0e0139;

    // String

    public static final int privacy_force_agree_text = 0x7f0e013a;

    // String

    public static final int privacy_title_text = 0x7f0e013b;

    // String

    public static final int profile_coins = 0x7f0e013c;

    // String

    public static final int profile_invite = 0x7f0e013d;

    // String

    public static final int profile_invite_code = 0x7f0e013e;

    // String

    public static final int profile_invite_code_copy_succ = 0x7f0e013f;

    // String

    public static final int profile_money = 0x7f0e0140;

    // String

    public static final int profile_wallet = 0x7f0e0141;

    // String

    public static final int profile_withdraw = 0x7f0e0142;

    // String

    public static final int quickly_buy = 0x7f0e0143;

    // String

    public static final int quickly_recycler = 0x7f0e0144;

    // String

    public static final int red_packet_prop_bottom_text_one = 0x7f0e0145;

    // String

    public static final int red_packet_prop_bottom_text_three = 0x7f0e0146;

    // String

    public static final int red_packet_prop_bottom_text_two = 0x7f0e0147;

    // String

    public static final int red_packet_prop_game_ended = 0x7f0e0148;

    // String

    public static final int red_packet_prop_no_times_today = 0x7f0e0149;

    // String

    public static final int red_packet_prop_part1_sub_text = 0x7f0e014a;

    // String

    public static final int red_packet_prop_part1_title_text = 0x7f0e014b;

    // String

    public static final int red_packet_prop_reward_button_text = 0x7f0e014c;

    // String

    public static final int red_packet_prop_reward_mid_text = 0x7f0e014d;

    // String

    public static final int red_packet_prop_reward_remaining_text = 0x7f0e014e;

    // String

    public static final int red_packet_prop_reward_sub_text = 0x7f0e014f;

    // String

    public static final int red_packet_prop_reward_time_text = 0x7f0e0150;

    // String

    public static final int red_packet_prop_reward_tip_max_text = 0x7f0e0151;

    // String

    public static final int red_packet_prop_reward_tip_text = 0x7f0e0152;

    // String

    public static final int red_packet_prop_reward_top_text = 0x7f0e0153;

    // String

    public static final int red_packet_prop_toast_not_enough_five = 0x7f0e0154;

    // String

    public static final int red_packet_prop_toast_over_five = 0x7f0e0155;

    // String

    public static final int red_packet_prop_toast_over_hundred = 0x7f0e0156;

    // String

    public static final int red_packet_prop_withdraw_button_text = 0x7f0e0157;

    // String

    public static final int red_packet_prop_withdraw_mid_text = 0x7f0e0158;

    // String

    public static final int red_packet_prop_withdraw_text = 0x7f0e0159;

    // String

    public static final int red_packet_rain_count_down_time = 0x7f0e015a;

    // String

    public static final int red_packet_rain_finish_tip = 0x7f0e015b;

    // String

    public static final int red_packet_rain_get_reward = 0x7f0e015c;

    // String

    public static final int red_packet_rain_icon_no_times_toast = 0x7f0e015d;

    // String

    public static final int red_packet_rain_icon_not_finish_toast = 0x7f0e015e;

    // String

    public static final int red_packet_rain_limit_times = 0x7f0e015f;

    // String

    public static final int red_packet_rain_my_coin = 0x7f0e0160;

    // String

    public static final int red_packet_rain_next_time = 0x7f0e0161;

    // String

    public static final int red_packet_rain_tip = 0x7f0e0162;

    // String

    public static final int refresh_news = 0x7f0e0163;

    // String

    public static final int refuse = 0x7f0e0164;

    // String

    public static final int resource_not_afford_buying = 0x7f0e0165;

    // String

    public static final int return_coin_text = 0x7f0e0166;

    // String

    public static final int reward_banner_first_line = 0x7f0e0167;

    // String

    public static final int reward_banner_second_line = 0x7f0e0168;

    // String

    public static final int reward_calling_not_finished = 0x7f0e0169;

    // String

    public static final int reward_content = 0x7f0e016a;

    // String

    public static final int reward_got = 0x7f0e016b;

    // String

    public static final int reward_has_got = 0x7f0e016c;

    // String

    public static final int reward_new_banner_text = 0x7f0e016d;

    // String

    public static final int reward_yuan = 0x7f0e016e;

    // String

    public static final int rewards_share_descr = 0x7f0e016f;

    // String

    public static final int rewards_share_descr1 = 0x7f0e0170;

    // String

    public static final int rewards_share_give_reward = 0x7f0e0171;

    // String

    public static final int rewards_share_submit = 0x7f0e0172;

    // String

    public static final int rewards_video_failed = 0x7f0e0173;

    // String

    public static final int roboto_black = 0x7f0e0174;

    // String

    public static final int roboto_condensed = 0x7f0e0175;

    // String

    public static final int roboto_light = 0x7f0e0176;

    // String

    public static final int roboto_medium = 0x7f0e0177;

    // String

    public static final int roboto_regular = 0x7f0e0178;

    // String

    public static final int roboto_thin = 0x7f0e0179;

    // String

    public static final int sdk_response_err = 0x7f0e017a;

    // String

    public static final int search_menu_title = 0x7f0e017b;

    // String

    public static final int setting_device_not_support_message = 0x7f0e017c;

    // String

    public static final int settings_bind_account = 0x7f0e017d;

    // String

    public static final int settings_check_version = 0x7f0e017e;

    // String

    public static final int settings_clear_user = 0x7f0e017f;

    // String

    public static final int settings_confirm_logout = 0x7f0e0180;

    // String

    public static final int settings_feedback = 0x7f0e0181;

    // String

    public static final int settings_invitecode = 0x7f0e0182;

    // String

    public static final int settings_invitecode_failure = 0x7f0e0183;

    // String

    public static final int settings_invitecode_incomplete = 0x7f0e0184;

    // String

    public static final int settings_invitecode_onlyonce = 0x7f0e0185;

    // String

    public static final int settings_invitecode_success = 0x7f0e0186;

    // String

    public static final int settings_invitecode_tips = 0x7f0e0187;

    // String

    public static final int settings_logout = 0x7f0e0188;

    // String

    public static final int settings_modify_bind = 0x7f0e0189;

    // String

    public static final int settings_modify_binded = 0x7f0e018a;

    // String

    public static final int settings_modify_info = 0x7f0e018b;

    // String

    public static final int settings_modify_mobile = 0x7f0e018c;

    // String

    public static final int settings_modify_portrait = 0x7f0e018d;

    // String

    public static final int settings_modify_qq = 0x7f0e018e;

    // String

    public static final int settings_modify_save = 0x7f0e018f;

    // String

    public static final int settings_modify_username = 0x7f0e0190;

    // String

    public static final int settings_modify_weixin = 0x7f0e0191;

    // String

    public static final int settings_privacy_policy = 0x7f0e0192;

    // String

    public static final int settings_submit = 0x7f0e0193;

    // String

    public static final int settings_unregister_account = 0x7f0e0194;

    // String

    public static final int settings_unregister_agreement = 0x7f0e0195;

    // String

    public static final int settings_unregister_message = 0x7f0e0196;

    // String

    public static final int settings_unregister_title = 0x7f0e0197;

    // String

    public static final int settings_user_agreement = 0x7f0e0198;

    // String

    public static final int spin_end_no_coin = 0x7f0e0199;

    // String

    public static final int status_bar_notification_info_overflow = 0x7f0e019a;

    // String

    public static final int sticky_new = 0x7f0e019b;

    // String

    public static final int store_name = 0x7f0e019c;

    // String

    public static final int store_page_top_space_ratio = 0x7f0e019d;

    // String

    public static final int take_with_happy = 0x7f0e019e;

    // String

    public static final int task_checkin = 0x7f0e019f;

    // String

    public static final int task_collect_failure = 0x7f0e01a0;

    // String

    public static final int task_collect_success = 0x7f0e01a1;

    // String

    public static final int task_collected = 0x7f0e01a2;

    // String

    public static final int task_daily_checked = 0x7f0e01a3;

    // String

    public static final int task_daily_checkin = 0x7f0e01a4;

    // String

    public static final int task_failure = 0x7f0e01a5;

    // String

    public static final int task_name = 0x7f0e01a6;

    // String

    public static final int task_video_toast_test = 0x7f0e01a7;

    // String

    public static final int today_bonus = 0x7f0e01a8;

    // String

    public static final int too_much_dogs_hint = 0x7f0e01a9;

    // String

    public static final int treasure_get_reward = 0x7f0e01aa;

    // String

    public static final int treasure_make_money = 0x7f0e01ab;

    // String

    public static final int treasure_work_disable_fail = 0x7f0e01ac;

    // String

    public static final int treasure_work_disable_for_ongoing = 0x7f0e01ad;

    // String

    public static final int treasure_work_ongoing = 0x7f0e01ae;

    // String

    public static final int treasure_work_refresh_fail = 0x7f0e01af;

    // String

    public static final int tt_00_00 = 0x7f0e01b0;

    // String

    public static final int tt_ad = 0x7f0e01b1;

    // String

    public static final int tt_ad_logo_txt = 0x7f0e01b2;

    // String

    public static final int tt_app_name = 0x7f0e01b3;

    // String

    public static final int tt_auto_play_cancel_text = 0x7f0e01b4;

    // String

    public static final int tt_cancel = 0x7f0e01b5;

    // String

    public static final int tt_comment_num = 0x7f0e01b6;

    // String

    public static final int tt_comment_num_backup = 0x7f0e01b7;

    // String

    public static final int tt_comment_score = 0x7f0e01b8;

    // String

    public static final int tt_confirm_download = 0x7f0e01b9;

    // String

    public static final int tt_confirm_download_have_app_name = 0x7f0e01ba;

    // String

    public static final int tt_dislike_header_tv_back = 0x7f0e01bb;

    // String

    public static final int tt_dislike_header_tv_title = 0x7f0e01bc;

    // String

    public static final int tt_full_screen_skip_tx = 0x7f0e01bd;

    // String

    public static final int tt_label_cancel = 0x7f0e01be;

    // String

    public static final int tt_label_ok = 0x7f0e01bf;

    // String

    public static final int tt_no_network = 0x7f0e01c0;

    // String

    public static final int tt_permission_denied = 0x7f0e01c1;

    // String

    public static final int tt_playable_btn_play = 0x7f0e01c2;

    // String

    public static final int tt_request_permission_descript_external_storage = 0x7f0e01c3;

    // String

    public static final int tt_request_permission_descript_location = 0x7f0e01c4;

    // String

    public static final int tt_request_permission_descript_read_phone_state = 0x7f0e01c5;

    // String

    public static final int tt_reward_feedback = 0x7f0e01c6;

    // String

    public static final int tt_reward_screen_skip_tx = 0x7f0e01c7;

    // String

    public static final int tt_splash_skip_tv_text = 0x7f0e01c8;

    // String

    public static final int tt_tip = 0x7f0e01c9;

    // String

    public static final int tt_unlike = 0x7f0e01ca;

    // String

    public static final int tt_video_bytesize = 0x7f0e01cb;

    // String

    public static final int tt_video_bytesize_M = 0x7f0e01cc;

    // String

    public static final int tt_video_bytesize_MB = 0x7f0e01cd;

    // String

    public static final int tt_video_continue_play = 0x7f0e01ce;

    // String

    public static final int tt_video_dial_phone = 0x7f0e01cf;

    // String

    public static final int tt_video_download_apk = 0x7f0e01d0;

    // String

    public static final int tt_video_mobile_go_detail = 0x7f0e01d1;

    // String

    public static final int tt_video_retry_des_txt = 0x7f0e01d2;

    // String

    public static final int tt_video_without_wifi_tips = 0x7f0e01d3;

    // String

    public static final int tt_web_title_default = 0x7f0e01d4;

    // String

    public static final int tt_will_play = 0x7f0e01d5;

    // String

    public static final int unlock_feature_level_text = 0x7f0e01d6;

    // String

    public static final int unlock_feature_level_toast_text = 0x7f0e01d7;

    // String

    public static final int upsdk_app_dl_installing = 0x7f0e01d8;

    // String

    public static final int upsdk_app_download_info_new = 0x7f0e01d9;

    // String

    public static final int upsdk_app_size = 0x7f0e01da;

    // String

    public static final int upsdk_app_version = 0x7f0e01db;

    // String

    public static final int upsdk_cancel = 0x7f0e01dc;

    // String

    public static final int upsdk_checking_update_prompt = 0x7f0e01dd;

    // String

    public static final int upsdk_choice_update = 0x7f0e01de;

    // String

    public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0e01df;

    // String

    public static final int upsdk_detail = 0x7f0e01e0;

    // String

    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0e01e1;

    // String

    public static final int upsdk_install = 0x7f0e01e2;

    // String

    public static final int upsdk_no_available_network_prompt_toast = 0x7f0e01e3;

    // String

    public static final int upsdk_ota_app_name = 0x7f0e01e4;

    // String

    public static final int upsdk_ota_cancel = 0x7f0e01e5;

    // String

    public static final int upsdk_ota_force_cancel_new = 0x7f0e01e6;

    // String

    public static final int upsdk_ota_notify_updatebtn = 0x7f0e01e7;

    // String

    public static final int upsdk_ota_title = 0x7f0e01e8;

    // String

    public static final int upsdk_storage_utils = 0x7f0e01e9;

    // String

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0e01ea;

    // String

    public static final int upsdk_third_app_dl_install_failed = 0x7f0e01eb;

    // String

    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0e01ec;

    // String

    public static final int upsdk_update_check_no_new_version = 0x7f0e01ed;

    // String

    public static final int upsdk_updating = 0x7f0e01ee;

    // String

    public static final int use_coin_buy_too_many_times = 0x7f0e01ef;

    // String

    public static final int wallet_current = 0x7f0e01f0;

    // String

    public static final int wallet_current_wallet = 0x7f0e01f1;

    // String

    public static final int wallet_get_money = 0x7f0e01f2;

    // String

    public static final int wallet_list_header_action = 0x7f0e01f3;

    // String

    public static final int wallet_list_header_rewards = 0x7f0e01f4;

    // String

    public static final int wallet_my_coin = 0x7f0e01f5;

    // String

    public static final int wallet_title = 0x7f0e01f6;

    // String

    public static final int watch_video_reward = 0x7f0e01f7;

    // String

    public static final int wechat = 0x7f0e01f8;

    // String

    public static final int wechat_withdraw = 0x7f0e01f9;

    // String

    public static final int withdraw_amount = 0x7f0e01fa;

    // String

    public static final int withdraw_amount_coins = 0x7f0e01fb;

    // String

    public static final int withdraw_amount_money = 0x7f0e01fc;

    // String

    public static final int withdraw_amount_money_toke = 0x7f0e01fd;

    // String

    public static final int withdraw_condition = 0x7f0e01fe;

    // String

    public static final int withdraw_condition_text = 0x7f0e01ff;

    // String

    public static final int withdraw_descr_content = 0x7f0e0200;

    // String

    public static final int withdraw_descr_title = 0x7f0e0201;

    // String

    public static final int withdraw_failure_40002 = 0x7f0e0202;

    // String

    public static final int withdraw_failure_50701 = 0x7f0e0203;

    // String

    public static final int withdraw_failure_50702 = 0x7f0e0204;

    // String

    public static final int withdraw_failure_50703 = 0x7f0e0205;

    // String

    public static final int withdraw_failure_50704 = 0x7f0e0206;

    // String

    public static final int withdraw_failure_50705 = 0x7f0e0207;

    // String

    public static final int withdraw_failure_50706 = 0x7f0e0208;

    // String

    public static final int withdraw_failure_50707 = 0x7f0e0209;

    // String

    public static final int withdraw_failure_50716 = 0x7f0e020a;

    // String

    public static final int withdraw_goto_compound = 0x7f0e020b;

    // String

    public static final int withdraw_goto_invite = 0x7f0e020c;

    // String

    public static final int withdraw_history = 0x7f0e020d;

    // String

    public static final int withdraw_history_amount = 0x7f0e020e;

    // String

    public static final int withdraw_history_checking = 0x7f0e020f;

    // String

    public static final int withdraw_history_failed = 0x7f0e0210;

    // String

    public static final int withdraw_history_time = 0x7f0e0211;

    // String

    public static final int withdraw_history_wechat_cash = 0x7f0e0212;

    // String

    public static final int withdraw_history_withdrawed = 0x7f0e0213;

    // String

    public static final int withdraw_history_withdrawing = 0x7f0e0214;

    // String

    public static final int withdraw_invite_limit_condition = 0x7f0e0215;

    // String

    public static final int withdraw_level_limit_condition = 0x7f0e0216;

    // String

    public static final int withdraw_limit_text = 0x7f0e0217;

    // String

    public static final int withdraw_mode = 0x7f0e0218;

    // String

    public static final int withdraw_new_user = 0x7f0e0219;

    // String

    public static final int withdraw_not_bind_wechat = 0x7f0e021a;

    // String

    public static final int withdraw_return_coin_text = 0x7f0e021b;

    // String

    public static final int withdraw_success = 0x7f0e021c;

    // String

    public static final int withdraw_title = 0x7f0e021d;

    // String

    public static final int withdraw_unable_lack_coin = 0x7f0e021e;

    // String

    public static final int withdraw_unable_lack_invitee = 0x7f0e021f;

    // String

    public static final int withdraw_unable_lack_level = 0x7f0e0220;

    // String

    public static final int withdraw_unable_lack_times = 0x7f0e0221;

    // String

    public static final int yuan = 0x7f0e0222;

    // String

    public static final int yuan_symbol = 0x7f0e0223;
}
