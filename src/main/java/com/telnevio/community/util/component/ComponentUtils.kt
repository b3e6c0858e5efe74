/*
 * Filters and orders CHComponent lists. collectEnabledDetails flattens the details of components
 * that have them, then keeps enabled entries sorted by sort. filterEnabledSorted applies only the
 * last two steps, to the list directly.
 */
package com.telnevio.community.util.component

import com.telnevio.communitylib.model.CHComponent

object ComponentUtils {
	/**
	 * Returns a new list that keeps the input order.
	 */
	fun filter(chComponents: List<CHComponent>, predicate: (CHComponent) -> Boolean): List<CHComponent> = mutableListOf<CHComponent>().apply {
		for (item in chComponents) {
			if (predicate(item)) {
				add(item)
			}
		}
	}

	// 筛选符合条件 detail 的 components
	private fun filterDetailNotNullComponentList(list: List<CHComponent>) = filter(list) { it.details != null }

	// 筛选已经开启的组件
	private fun filterEnableComponentList(list: List<CHComponent>) = filter(list) { it.enable == true }

	// 提取组件中的 details
	private fun collectDetails(list: List<CHComponent>) = filterDetailNotNullComponentList(list).run {
		mutableListOf<CHComponent>().apply {
			for (component in this@run)
				// details was checked non-null by the filter above.
				addAll(component.details!!)
		}
	}

	fun containsComponentCode(chComponents: List<CHComponent>, componentName: String): Boolean {
		val componentCodes = ArrayList<String?>(chComponents.size).apply {
			chComponents.forEach {
				this += it.componentCode
			}
		}
		// A component with a null code adds null, so it never matches a non-null name.
		return componentCodes.contains(componentName)
	}

	// 筛选可用组件并排序
	fun filterEnabledSorted(chComponents: List<CHComponent>): List<CHComponent> = sortComponentList(filterEnableComponentList(chComponents))

	// 提取 details, 筛选可用组件
	fun collectEnabledDetails(chComponents: List<CHComponent>): List<CHComponent> = filterEnabledSorted(collectDetails(chComponents))

	/**
	 * sortedBy is stable, so equal sort values keep their filtered order.
	 */
	private fun sortComponentList(list: List<CHComponent>) = list.sortedBy { it.sort }
}
