/*
 * Groups one weather reading for a location: PM2.5, temperature, condition code and text, wind,
 * air quality and aqi. Every value except wind and aqi is kept as a string, and those two are
 * nullable Ints.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHWeather(var location: String? = null, var pm25: String? = null, var temperature: String? = null,
                                          var condCode: String? = null, var cond: String? = null, var wind: Int? = null,
                                          var quality: String? = null, var aqi: Int? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        // Output follows the constructor order, so an aqi of 42 makes the line end with "aqi:42;
        // ]".
        sb.append("[ Class: GHWeather").append("\t")
                .append("location:$location").append(";")
                .append("pm25:$pm25").append(";")
                .append("temperature:$temperature").append(";")
                .append("condCode:$condCode").append(";")
                .append("cond:$cond").append(";")
                .append("wind:$wind").append(";")
                .append("quality:$quality").append(";")
                .append("aqi:$aqi").append(";")
                .append(" ]")
        return sb.toString()
    }
}
