/*
 * Maps each animation name to a fixed int identifier through public static final fields, with no
 * methods or state. The values rise by exactly one per field, in the alphabetical order of the
 * names, starting at 2130771968. Each field is a compile-time constant, so Java copies its value
 * into every class that reads it. A changed value reaches those readers only after they are
 * recompiled.
 */
package com.beltavik.richman.cn;

/**
 * 动画效果列表
 */

@SuppressWarnings("all")
public final class R$anim {
  /**
   * The first identifier, 2130771968, is followed by abc_fade_out at 2130771969, and so on up to
   * tt_dislike_animation_show at 2130772013. That gives 46 identifiers, since 2130772013 minus
   * 2130771968 plus one is 46.
   */
  public static final int abc_fade_in = 2130771968;
  public static final int abc_fade_out = 2130771969;
  public static final int abc_grow_fade_in_from_bottom = 2130771970;
  public static final int abc_popup_enter = 2130771971;
  public static final int abc_popup_exit = 2130771972;
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;
  public static final int abc_slide_in_bottom = 2130771974;
  public static final int abc_slide_in_top = 2130771975;
  public static final int abc_slide_out_bottom = 2130771976;
  public static final int abc_slide_out_top = 2130771977;
  public static final int abc_tooltip_enter = 2130771978;
  public static final int abc_tooltip_exit = 2130771979;
  public static final int accelerate_bg_interpolator = 2130771980;
  public static final int anim_null = 2130771981;
  public static final int anim_popup = 2130771982;
  public static final int anim_transparent = 2130771983;
  public static final int button_down_interpolator = 2130771984;
  public static final int button_up1_interpolator = 2130771985;
  public static final int button_up2_interpolator = 2130771986;
  public static final int dialog_appear_back_interpolator = 2130771987;
  public static final int dialog_appear_main_interpolator = 2130771988;
  /**
   * 【插值器】弹窗消失背景
   */
  public static final int dialog_disappear_back_interpolator = 2130771989;
  public static final int dialog_disappear_main_interpolator = 2130771990;
  /**
   * The shorter name sorts first, so fly_pig1_interpolator gets 2130771991 and
   * fly_pig1_interpolator_two directly follows at 2130771992.
   */
  public static final int fly_pig1_interpolator = 2130771991;
  public static final int fly_pig1_interpolator_two = 2130771992;
  public static final int gained_pig_value_interpolator = 2130771993;
  public static final int generate_pig_imageview_interpolator = 2130771994;
  public static final int guide_step_1_arrow_interpolator_1 = 2130771995;
  public static final int guide_step_1_arrow_interpolator_2 = 2130771996;
  public static final int guide_step_2_hand_interpolator = 2130771997;
  public static final int hand_prop_interpolator = 2130771998;
  /**
   * Although in_anim and out_anim read as a pair, they are not adjacent: alphabetical order puts
   * the merge entries between them, at 2130771999 and 2130772002.
   */
  public static final int in_anim = 2130771999;
  public static final int merge_interpolator_1 = 2130772000;
  public static final int merge_interpolator_2 = 2130772001;
  public static final int out_anim = 2130772002;
  public static final int red_packet_rain_part1_button_one_interpolator = 2130772003;
  public static final int red_packet_rain_part1_button_two_interpolator = 2130772004;
  public static final int red_packet_rain_part1_one_interpolator = 2130772005;
  public static final int red_packet_rain_part1_two_interpolator = 2130772006;
  public static final int red_packet_rain_part3_one_interpolator = 2130772007;
  public static final int red_packet_rain_part3_tip_interpolator = 2130772008;
  public static final int red_packet_rain_part3_two_interpolator = 2130772009;
  public static final int slide_in_right = 2130772010;
  public static final int slide_out_left = 2130772011;
  /**
   * Dismiss sorts before show, so this one takes the lower identifier, 2130772012, and its partner
   * closes the list at 2130772013.
   */
  public static final int tt_dislike_animation_dismiss = 2130772012;
  public static final int tt_dislike_animation_show = 2130772013;
}
