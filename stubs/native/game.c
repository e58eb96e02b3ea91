/*
 * Stand-in for the native Cocos2d-x game (libgame.so), which is not in this tree.
 * It defines every `native` method of the Java side and prints each call with its
 * arguments on standard output, so that each callback from Java is seen. When the environment
 * variable NATIVE_GAME_LOG names a file, each call is also appended to it (the tests read it).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *call_log(void) {
    static FILE *log;
    static int opened;
    if (!opened) {
        const char *path = getenv("NATIVE_GAME_LOG");
        log = path && *path ? fopen(path, "a") : NULL;
        opened = 1;
    }
    return log;
}

#define CALL(fmt, ...) do { \
    printf("[native] " fmt "\n", ##__VA_ARGS__); fflush(stdout); \
    FILE *f = call_log(); \
    if (f) { fprintf(f, fmt "\n", ##__VA_ARGS__); fflush(f); } \
} while (0)
#define BSO(name) Java_bubbles_offline_main_BubbleShooterOriginal_##name
#define IAM(name) Java_bubbles_offline_outsource_InAppAIManager_##name
#define ADS(name) Java_com_nortarix_monetization_ads_AdsModule_##name

static void print_string(const char *method, JNIEnv *env, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    CALL("%s(%s)", method, c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL BSO(notifyNetWorkConnected)(JNIEnv *env, jclass c) { CALL("BubbleShooterOriginal.notifyNetWorkConnected()"); }
JNIEXPORT void JNICALL BSO(notifyNetWorkDisConnected)(JNIEnv *env, jclass c) { CALL("BubbleShooterOriginal.notifyNetWorkDisConnected()"); }
JNIEXPORT void JNICALL BSO(callBackShareCompleted)(JNIEnv *env, jclass c) { CALL("BubbleShooterOriginal.callBackShareCompleted()"); }
JNIEXPORT void JNICALL BSO(callBackInstalledAPK)(JNIEnv *env, jclass c, jstring message) { print_string("BubbleShooterOriginal.callBackInstalledAPK", env, message); }
JNIEXPORT void JNICALL BSO(callBackReturnedDayEvent)(JNIEnv *env, jclass c, jint count) { CALL("BubbleShooterOriginal.callBackReturnedDayEvent(%d)", (int) count); }

JNIEXPORT void JNICALL IAM(notifyNumberOfPurchases)(JNIEnv *env, jclass c, jint n) { CALL("InAppAIManager.notifyNumberOfPurchases(%d)", (int) n); }
JNIEXPORT void JNICALL IAM(notifyAveragePurchaseTime)(JNIEnv *env, jclass c, jfloat t) { CALL("InAppAIManager.notifyAveragePurchaseTime(%f)", (double) t); }
JNIEXPORT void JNICALL IAM(notifyTimeOfLastPurchase)(JNIEnv *env, jclass c, jlong t) { CALL("InAppAIManager.notifyTimeOfLastPurchase(%lld)", (long long) t); }
JNIEXPORT void JNICALL IAM(notifyAveragePurchasePrice)(JNIEnv *env, jclass c, jfloat p) { CALL("InAppAIManager.notifyAveragePurchasePrice(%f)", (double) p); }
JNIEXPORT void JNICALL IAM(notifyAverageGapInDaysBetweenPurchases)(JNIEnv *env, jclass c, jfloat d) { CALL("InAppAIManager.notifyAverageGapInDaysBetweenPurchases(%f)", (double) d); }

JNIEXPORT void JNICALL ADS(setUserInEea)(JNIEnv *env, jclass c, jboolean b) { CALL("AdsModule.setUserInEea(%s)", b ? "true" : "false"); }
JNIEXPORT void JNICALL ADS(callBackAdFinished)(JNIEnv *env, jclass c) { CALL("AdsModule.callBackAdFinished()"); }
JNIEXPORT void JNICALL ADS(callBackVideoAvailable)(JNIEnv *env, jclass c, jboolean b) { CALL("AdsModule.callBackVideoAvailable(%s)", b ? "true" : "false"); }
JNIEXPORT void JNICALL ADS(resetLastInterstitialTime)(JNIEnv *env, jclass c) { CALL("AdsModule.resetLastInterstitialTime()"); }
JNIEXPORT void JNICALL ADS(callBackVideoFinished)(JNIEnv *env, jclass c, jstring zone, jboolean skipped) {
    const char *z = zone ? (*env)->GetStringUTFChars(env, zone, NULL) : NULL;
    CALL("AdsModule.callBackVideoFinished(%s, %s)", z ? z : "null", skipped ? "true" : "false");
    if (z) (*env)->ReleaseStringUTFChars(env, zone, z);
}
