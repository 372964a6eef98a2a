/*
 * Stand-in for the game's native engine library (renderer and game are not rebuilt). It gives
 * every native method of the Java side a neutral answer: nothing to do, false, an empty string
 * or 0. SentryWrapper's two upload checks answer true, so reports are sent.
 */
#include <jni.h>

#define VOID_FN(cls, name, ...) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass clazz, ##__VA_ARGS__) {}
#define BOOL_FN(cls, name, value, ...) \
    JNIEXPORT jboolean JNICALL Java_##cls##_##name(JNIEnv *env, jclass clazz, ##__VA_ARGS__) { return value; }

/* com.sylarix.fishdomdd */
BOOL_FN(com_sylarix_fishdomdd_Utils, nativeIsChineseJurisdiction, JNI_FALSE)
BOOL_FN(com_sylarix_fishdomdd_Utils, nativeIsGdprModeActive, JNI_FALSE)
BOOL_FN(com_sylarix_fishdomdd_Utils, nativeIsLoginGameCenter, JNI_FALSE)
BOOL_FN(com_sylarix_fishdomdd_Utils, nativeIsStoreInstall, JNI_FALSE)
BOOL_FN(com_sylarix_fishdomdd_Utils, nativeIsWebViewOpen, JNI_FALSE)
JNIEXPORT jstring JNICALL Java_com_sylarix_fishdomdd_Utils_nativeGetSaveId(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "");
}
VOID_FN(com_sylarix_fishdomdd_GameActivity, nativeOnSplashCoverShown)
VOID_FN(com_sylarix_fishdomdd_CommonUtils, updaterFunc)
VOID_FN(com_sylarix_fishdomdd_SettingsVars, nSetBool, jstring name, jboolean value)
VOID_FN(com_sylarix_fishdomdd_SettingsVars, nSetString, jstring name, jstring value)
VOID_FN(com_sylarix_fishdomdd_SettingsVars, nSync)
VOID_FN(com_sylarix_fishdomdd_SylarixSurvey, respondentDidEndSurvey, jstring result)

/* com.sylarix.engine */
VOID_FN(com_sylarix_engine_SplashView, nativeOnSplashWasHidden)
BOOL_FN(com_sylarix_engine_SentryWrapper, nativeShouldCrashBeUploaded, JNI_TRUE, jstring eventId, jlong timestamp, jint flags, jobject crash)
BOOL_FN(com_sylarix_engine_SentryWrapper, nativeShouldHttpEventBeUploaded, JNI_TRUE)
BOOL_FN(com_sylarix_engine_Tracy, nativeIsConnected, JNI_FALSE)
JNIEXPORT jlong JNICALL Java_com_sylarix_engine_Tracy_nativeZoneBegin(JNIEnv *env, jclass clazz, jstring name, jstring file, jint line, jstring function)
{
    return 0;
}
VOID_FN(com_sylarix_engine_Tracy, nativeZoneEnd, jlong zone)
VOID_FN(com_sylarix_engine_EngineBilling, nativeMarketInitializeFinished, jlong requestId, jint result)
VOID_FN(com_sylarix_engine_EngineBilling, nativeMarketProductsResponse, jlong requestId, jobjectArray items, jboolean success)
VOID_FN(com_sylarix_engine_EngineBilling, nativeMarketPurchaseResponse, jlong requestId, jobject purchase, jint result)
VOID_FN(com_sylarix_engine_EngineBilling, nativeMarketActivePurchasesResponse, jlong requestId, jobjectArray purchases, jboolean success)
VOID_FN(com_sylarix_engine_EngineBilling, nativeMarketAcknowledgeResponse, jlong requestId, jobject purchase, jint result)
VOID_FN(com_sylarix_engine_EngineBilling, nativeMarketConsumeResponse, jlong requestId, jobject purchase, jint result)

/* com.hb.cnmhszx.and */
VOID_FN(com_hb_cnmhszx_and_HbChannelAbstract, nativeOnSignInResult, jint resultCode, jstring error, jstring userId, jstring token, jstring email)
VOID_FN(com_hb_cnmhszx_and_HbChannelAbstract, nativeOnVerboseLog, jstring message)

/* com.sylarix.advertising.version1 */
VOID_FN(com_sylarix_advertising_version1_ProviderBase, nativeOnInitializationState, jstring provider, jint state)
VOID_FN(com_sylarix_advertising_version1_ProviderBase, nativeOnLoad, jstring provider, jboolean success, jint type, jstring message, jstring params)
VOID_FN(com_sylarix_advertising_version1_ProviderBase, nativeOnShowDone, jstring provider, jint result, jstring error, jboolean viewed)
VOID_FN(com_sylarix_advertising_version1_ProviderBase, nativeOnShowFinishDone, jstring provider, jint type, jstring message, jboolean error)
