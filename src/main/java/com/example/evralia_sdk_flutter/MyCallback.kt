/*
 * Receives a String result asynchronously; getShortcutKeyConfiguration only ever calls onComplete.
 */
package com.example.evralia_sdk_flutter

interface MyCallback {
    fun onComplete(result: String)
    fun onError(error: Throwable)
}
