/*
 * Lists two family roles: Admin and User.
 */
package com.telnevio.aihomelib.model

enum class GHFamilyType {

    Admin, User

}
