/*
 * Nineteen int constants, numbered 51 through 69 in order with no gaps or repeats, one for each
 * kind of notification from weighing and meal reminders through meetings to community activity.
 */
package com.jaldevel.android.settings;

public class OPTINS {
  public static final int WEIGHING_NOTIFICATION = 51;
  public static final int MEAL_SUGGESTIONS = 52;
  /**
   * 53 through 58 follow the same meal order as the reminder rows: breakfast, morning snack,
   * lunch, afternoon snack, dinner, night snack.
   */
  public static final int BREAKFAST_NOTIFICATION = 53;
  public static final int MORNING_SNACK_NOTIFICATION = 54;
  public static final int LUNCH_NOTIFICATION = 55;
  public static final int AFTERNOON_SNACK_NOTIFICATION = 56;
  public static final int DINNER_NOTIFICATION = 57;
  public static final int NIGHT_SNACK_NOTIFICATION = 58;
  public static final int WATER_NOTIFICATION = 59;
  public static final int FITNESS_NOTIFICATION = 60;
  public static final int TOOLS_MEETING_NOTIFICATION = 61;
  public static final int PSYCHO_MEETING_NOTIFICATION = 62;
  public static final int NUTRITION_MEETING_NOTIFICATION = 63;
  public static final int SPECIAL_MEETING_NOTIFICATION = 64;
  public static final int MOTIVATIONAL_NOTIFICATION = 65;
  public static final int LIKES_NOTIFICATION = 66;
  public static final int COMMENTS_NOTIFICATION = 67;
  public static final int NEW_FOLLOWERS_NOTIFICATION = 68;
  public static final int NEW_FOLLOWINGS_POSTS_NOTIFICATION = 69;
}
