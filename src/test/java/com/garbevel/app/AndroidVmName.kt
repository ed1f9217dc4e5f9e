package com.garbevel.app

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Registered with Surefire: names the VM as Android's before any test runs. Retrofit and OkHttp
 * pick their Android platform by this name, so calls answer on the main thread as on a device;
 * the JVM ignores -Djava.vm.name, hence a listener.
 */
class AndroidVmName : RunListener() {
    override fun testRunStarted(description: Description?) {
        System.setProperty("java.vm.name", "Dalvik")
    }
}
