/*
 * Enumerates the icon categories a GHScene can take, from Other through Play.
 */
package com.telnevio.aihomelib.model

enum class GHSceneType {
    Other,
    OffHome,
    AtHome ,
    Sleep,
    GetUp ,
    Meeting,
    Food ,
    Media,
    Read,
    Play;
}
