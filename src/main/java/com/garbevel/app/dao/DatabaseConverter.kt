package com.garbevel.app.dao

/**
 * Has no members; AppDao registers BitmapConverter for type conversion.
 */
class DatabaseConverter
