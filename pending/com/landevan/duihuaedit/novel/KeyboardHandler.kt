package com.landevan.duihuaedit.novel

import android.os.Handler

class KeyboardHandler internal constructor() : Handler()
