/*
 * Callback pair reporting an outcome: either a success message or an error string.
 */
package com.dalvitro.talkDictate.Interface

public interface TFACallBacks {
    fun Success(message: String)
    fun failure(error: String)
}
