package org.acra.util

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

import org.acra.ACRA
import com.selravel.jwhelper.merged.Util

/**
 * A [InvocationHandler] that logs all calls and returns a `null` value to the caller.
 */
class IgnoredCallHandler : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        // The message states which of the two situations caused the call to be dropped.
        val location: String = if (ACRA.isACRASenderServiceProcess()) {
            "in SenderService process"
        } else {
            "before ACRA#init (if you did call #init, check if your configuration is valid)"
        }
        Util.w("ErrorReporter#" + method.name + " called " + location + ". THIS CALL WILL BE IGNORED!")
        // Every method returns null, so a proxied method with a primitive return type fails with
        // NullPointerException.
        return null
    }
}
