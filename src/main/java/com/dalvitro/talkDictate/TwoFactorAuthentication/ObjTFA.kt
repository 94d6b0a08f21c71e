/*
 * Holds one shared TwoFactorAuthenticaton instance, created when ObjTFA is first accessed, for all
 * callers.
 */
package com.dalvitro.talkDictate.TwoFactorAuthentication

 object ObjTFA
{
    val instance = TwoFactorAuthenticaton()
}
