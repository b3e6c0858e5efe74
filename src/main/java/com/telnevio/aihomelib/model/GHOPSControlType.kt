/*
 * Lists seven value kinds, and their constant names are the strings that valueOf and name use.
 */
package com.telnevio.aihomelib.model

enum class GHOPSControlType {
    int32,
    float_,
    bool,
    string,
    rgb,
    array,
    time
}
