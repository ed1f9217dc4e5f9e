/*
 * Lets the current navigation fragment take the back key before its activity.
 */
package com.garbevel.app

interface BackPressed {
    fun onBackPressed()
}
