package com.yanzhenjie.recyclerview.x;

/**
 * attrs lists three attribute ids; the index constants select positions 0 to 2.
 */
public final class R$styleable {
   public static final int indexFirst = 0;
   public static final int indexSecond = 1;
   public static final int indexThird = 2;
   public static final int[] attrs = new int[]{2130968884, 2130969281, 2130969519};
}
