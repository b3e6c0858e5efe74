package com.yanzhenjie.recyclerview.x;

/**
 * Holds a single generated integer id for a layout resource.
 */
public final class R$layout {
   public static final int layoutId = 2131493202;
}
