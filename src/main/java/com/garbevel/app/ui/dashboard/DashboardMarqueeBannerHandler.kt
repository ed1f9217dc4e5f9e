/*
 * Handler subclass bound to a caller-supplied Looper; it adds nothing to Handler's own behavior.
 */
package com.garbevel.app.ui.dashboard

import android.os.Handler
import android.os.Looper

class DashboardMarqueeBannerHandler(looper: Looper) : Handler(looper)
