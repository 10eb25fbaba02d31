/*
 * Maps each animator name to an int identifier through public static final fields, read by other
 * code as constants. Like R$anim, the values climb by one per field in alphabetical name order.
 * They start at 2130837504, well above R$anim's highest value of 2130772013, so the two lists
 * never share a number.
 */
package com.beltavik.richman.cn;

@SuppressWarnings("all")
public final class R$animator {
  /**
   * This starts the run at 2130837504, which ends at red_packet_rain_part3_tip_animator with
   * 2130837537, for 34 identifiers.
   */
  public static final int accelerate_bg = 2130837504;
  public static final int accelerate_bg1 = 2130837505;
  public static final int accelerate_bg2 = 2130837506;
  /**
   * Banner Icon
   */
  public static final int banner_icon_animator = 2130837507;
  /**
   * The login variants follow their plain names directly: button_down is 2130837508 and
   * button_down_login is 2130837509.
   */
  public static final int button_down = 2130837508;
  public static final int button_down_login = 2130837509;
  public static final int button_up = 2130837510;
  public static final int button_up_login = 2130837511;
  public static final int cash_wheel_drive_spin = 2130837512;
  public static final int dialog_backview_appear = 2130837513;
  public static final int dialog_backview_disappear = 2130837514;
  public static final int dialog_mainview_appear = 2130837515;
  public static final int dialog_mainview_disappear = 2130837516;
  public static final int dialog_red_packet_bg_appear = 2130837517;
  public static final int dialog_red_packet_bg_disappear = 2130837518;
  public static final int dialog_red_packet_common_dismiss_animator = 2130837519;
  public static final int dialog_red_packet_common_show_animator = 2130837520;
  public static final int generate_pig_imageview_animator = 2130837521;
  public static final int guide_step_1_arrow_animator = 2130837522;
  public static final int guide_step_2_hand_animator = 2130837523;
  public static final int merge_left_dog_animator = 2130837524;
  public static final int merge_new_dog_animator = 2130837525;
  public static final int merge_right_dog_animator = 2130837526;
  /**
   * 倒计时
   */
  public static final int news_detail_timer_animator = 2130837527;
  /**
   * 倒计时前的Icon
   */
  public static final int news_detail_timer_tip_icon_animator = 2130837528;
  /**
   * It comes right after the tip icon entry, at 2130837529, because icon sorts before text.
   */
  public static final int news_detail_timer_tip_text_animator = 2130837529;
  public static final int news_icon_animator = 2130837530;
  public static final int pig_breathe_animator = 2130837531;
  public static final int red_packet_open_icon_animator = 2130837532;
  public static final int red_packet_rain_part1_bottom_text_animator = 2130837533;
  public static final int red_packet_rain_part1_button_animator = 2130837534;
  public static final int red_packet_rain_part3_bg_animator = 2130837535;
  public static final int red_packet_rain_part3_dismiss_animator = 2130837536;
  /**
   * This is the highest value in the list, 2130837537.
   */
  public static final int red_packet_rain_part3_tip_animator = 2130837537;
}
