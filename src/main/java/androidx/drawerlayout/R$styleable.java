/*
 * Groups attribute resource IDs into arrays that styled-attribute lookups read by position, and an
 * index constant names one position in its array.
 */
package androidx.drawerlayout;

public final class R$styleable {
   public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969262};
   public static final int[] DrawerLayout = new int[]{2130969054};
   /**
    * DrawerLayout has a single entry, so index 0 reads that array's only attribute.
    */
   public static final int DrawerLayout_elevation = 0;
   public static final int[] FontFamily = new int[]{2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157};
   public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969149, 2130969158, 2130969159, 2130969160, 2130969856};
   public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
   public static final int[] GradientColorItem = new int[]{16843173, 16844052};
}
