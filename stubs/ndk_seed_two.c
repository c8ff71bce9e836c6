/*
 * Stand-in for the native game core libndk_seed_two, which is not in this repository.
 * Each JNI function prints its name and arguments on stderr and returns; there is no game logic.
 */
#include <jni.h>
#include <stdio.h>

#define LOG(...) (fprintf(stderr, "[core] " __VA_ARGS__), fputc('\n', stderr), fflush(stderr))

JNIEXPORT void JNICALL Java_ch_seed_two_SeedTwoActivity_startGame(JNIEnv *env, jclass cls, jobject activity) { LOG("startGame"); }
JNIEXPORT void JNICALL Java_ch_seed_two_SeedTwoActivity_onPauseGame(JNIEnv *env, jclass cls) { LOG("onPauseGame"); }
JNIEXPORT void JNICALL Java_ch_seed_two_SeedTwoActivity_onResumeGame(JNIEnv *env, jclass cls) { LOG("onResumeGame"); }
JNIEXPORT void JNICALL Java_ch_seed_two_SeedTwoActivity_onDestroyGame(JNIEnv *env, jclass cls) { LOG("onDestroyGame"); }
JNIEXPORT void JNICALL Java_ch_seed_two_SeedTwoActivity_initAchievement(JNIEnv *env, jclass cls, jint index, jboolean clear) { LOG("initAchievement %d %d", index, clear); }

JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkEventManager_updateFrameRate(JNIEnv *env, jclass cls, jint fps) { LOG("updateFrameRate %d", fps); }
JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkEventManager_updateVolume(JNIEnv *env, jclass cls, jint vol) { LOG("updateVolume %d", vol); }
JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkEventManager_setSeedPointToGame(JNIEnv *env, jclass cls, jint seed) { LOG("setSeedPointToGame %d", seed); }

JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkGraphicManager_initNdkGL(JNIEnv *env, jclass cls) { LOG("initNdkGL"); }
JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkGraphicManager_timercallback(JNIEnv *env, jclass cls) { LOG("timercallback"); }

JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkInputManager_callNativeHandleCletEvent(JNIEnv *env, jclass cls, jint action, jint x, jint y, jint w, jint h) { LOG("callNativeHandleCletEvent %d %d %d %d %d", action, x, y, w, h); }
JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkInputManager_callNativeHandleCletKeyEvent(JNIEnv *env, jclass cls, jint type, jint key) { LOG("callNativeHandleCletKeyEvent %d %d", type, key); }

JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkLocale_setLocaleToNdk(JNIEnv *env, jclass cls, jboolean isKorean) { LOG("setLocaleToNdk %d", isKorean); }

JNIEXPORT void JNICALL Java_ch_seed_two_ndk_NdkResourceManager_initNdkResource(JNIEnv *env, jclass cls) { LOG("initNdkResource"); }

JNIEXPORT void JNICALL Java_ch_seed_two_ndk_Memory_callNativePushData(JNIEnv *env, jobject self, jint id, jbyteArray data)
{
	LOG("callNativePushData %d %d", id, data ? (int)(*env)->GetArrayLength(env, data) : 0);
}
