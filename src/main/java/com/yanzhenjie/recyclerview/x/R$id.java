package com.yanzhenjie.recyclerview.x;

/**
 * Holds a single generated integer id for a view resource.
 */
public final class R$id {
   public static final int resourceId = 2131297309;
}
