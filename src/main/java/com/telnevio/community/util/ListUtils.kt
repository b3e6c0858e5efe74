package com.telnevio.community.util

object ListUtils {
    /**
     * 对list进行map转换并返回
     * @param T         list的项类型
     * @param R         转换类型
     * @param list      目标列表
     * @param transform 转换过程
     * @return 转换后的列表
     */
    inline fun <T, R> mapList(list: List<T>, transform: (T) -> R): List<R> {
        return list.map { transform(it) }
    }


    /**
     * 快速找列表的第一个满足条件的值，若无则为null
     * @param T         类型
     * @param list      列表
     * @param predicate 过滤器
     * @return 第一个满足条件的，没有则为null
     */
    inline fun <T> findFirst(list: List<T>, predicate: (T) -> Boolean): T? {
        list.forEach {
            // This return leaves findFirst itself, so later items are not tested.
            if (predicate(it)) return it;
        }
        return null
    }

    /**
     * 生成一个按筛选值降序排序的列表
     * @param T              类型
     * @param R              筛选值类型
     * @param list           列表
     * @param selector       处理过程
     * @return 一个排好序的列表
     */
    inline fun <T,R : Comparable<R>> sortedBy(
        list: List<T>, crossinline selector: (T) -> R?,
    ): List<T> {
        // Sorts descending: keys 3, 1, 2 give 3, 2, 1. Null keys come last, and equal keys keep
        // their input order.
        return list.sortedWith(compareByDescending(selector));
    }
}
