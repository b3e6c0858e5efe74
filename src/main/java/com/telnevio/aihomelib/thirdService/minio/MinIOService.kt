/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.telnevio.aihomelib.thirdService.minio

object MinIOService {
}
