/*
 * Shared constants: a minimum firmware version string and two keys.
 */
package com.pelvenix.behringer.utils

object B1XConstant {
    const val MIN_FW_VERSION = "1.5.0"
    const val EQMODE = "EQ_MODE"
    const val SPEAKER_MODE = "SPEAKER_MODE"
}
