/*
 * Wraps a Disposable in a dynamic Java proxy that forwards calls only while the wrapped object is
 * not yet disposed. newInstance builds the proxy over the interfaces that the object's own class
 * declares, and it returns Any, so callers must cast the result. Every call on the proxy goes
 * through invoke, which logs the call and then either throws or forwards it.
 */
package com.selvivex.xmandroid.util.proxy

import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import timber.log.Timber

/**
 * Proxy for getting the error that a method has been called on a clean-ed up Disposable
 */
class DisposableProxy(private val proxiedObj: Disposable) : InvocationHandler {
    companion object {
        fun newInstance(obj: Disposable): Any =
            Proxy.newProxyInstance(
                obj.javaClass.classLoader,
                obj.javaClass.interfaces,
                DisposableProxy(obj)
            )
    }

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        Timber.v("invoke method ${method.name} on object ${proxiedObj.javaClass.name} with args $args")
        if (proxiedObj.isDisposed) {
            RuntimeException("Object ${proxiedObj.javaClass.name} is disposed")
                .also {
                    Timber.wtf(it)
                    Timber.wtf(it.stackTraceToString())
                }.also {
                    throw it
                }
        } else {
            try {
                // Method.invoke wraps any exception thrown by the target in
                // InvocationTargetException, so that wrapper is what gets logged and rethrown.
                return if (args == null) method.invoke(proxiedObj) else method.invoke(proxiedObj, *args)
            } catch (e: Exception) {
                Timber.wtf("$e, stacktrace: ${e.stackTraceToString()}")
                throw e
            }
        }
    }

}
