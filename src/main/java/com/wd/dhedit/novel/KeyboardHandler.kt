/*
 * Declares a Handler subclass with no added behavior, constructible only within its module.
 */
package com.wd.dhedit.novel

import android.os.Handler

class KeyboardHandler internal constructor() : Handler()
