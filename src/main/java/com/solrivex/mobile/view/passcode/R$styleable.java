/*
 * Each index constant selects one entry of the PasscodeIndicator attribute array, so the seven
 * constants 0 to 6 pair with its seven IDs in order.
 */
package com.solrivex.mobile.view.passcode;

public final class R$styleable {
   public static final int PasscodeIndicator_indicator_animation = 0;
   public static final int PasscodeIndicator_indicator_background = 1;
   public static final int PasscodeIndicator_indicator_background_active = 2;
   public static final int PasscodeIndicator_indicator_length = 3;
   public static final int PasscodeIndicator_indicator_level = 4;
   public static final int PasscodeIndicator_indicator_margin = 5;
   public static final int PasscodeIndicator_indicator_size = 6;
   /**
    * Reordering these IDs would shift which attribute each index constant above reads.
    */
   public static final int[] PasscodeIndicator = new int[]{2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223};
}
