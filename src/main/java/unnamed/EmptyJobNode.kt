/*
 * Inactive job state holding a node list; in debug mode its string is the list labeled "New".
 */
package unnamed

import kotlinx.coroutines.NodeList

class EmptyJobNode(override val list: NodeList) : JobState {
    override val isActive: Boolean get() = false

    override fun toString(): String =
        if (DebugConfig.isDebug()) list.getString("New") else
        super.toString()
}
