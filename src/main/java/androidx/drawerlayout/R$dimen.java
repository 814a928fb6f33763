package androidx.drawerlayout;

public final class R$dimen {
   /**
    * Pinned to this id in res/values/public.xml.
    */
   public static final int def_drawer_elevation = 0x7f060100;
}
