/*
 * Lists the three product kinds that GHProduct.type can hold.
 */
package com.telnevio.aihomelib.model

enum class GHProductType{
    Parent, Child, Third
}
