/* Stand-in for the game's native library libcocos2dcpp (cocos2d-x and the game's scenes), which is
 * not rebuilt here: it gives no billing key and logs each call it gets through android.util.Log. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void logLine(JNIEnv *env, const char *format, ...) {
	va_list args;
	va_start(args, format);
	int size = vsnprintf(NULL, 0, format, args) + 1;
	va_end(args);
	char *line = malloc(size);
	va_start(args, format);
	vsnprintf(line, size, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"),
			(*env)->NewStringUTF(env, line));
	free(line);
}

JNIEXPORT jstring JNICALL Java_com_valdatro_BeatMP3_BeatMP3_getStrPublicKey(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_valdatro_BeatMP3_BeatMP3_nativeCppFunc(JNIEnv *env, jclass cls,
		jint responseCode, jstring purchaseData, jstring dataSignature) {
	const char *data = (*env)->GetStringUTFChars(env, purchaseData, NULL);
	const char *signature = (*env)->GetStringUTFChars(env, dataSignature, NULL);
	logLine(env, "nativeCppFunc %d %s %s", responseCode, data, signature);
	(*env)->ReleaseStringUTFChars(env, purchaseData, data);
	(*env)->ReleaseStringUTFChars(env, dataSignature, signature);
}

JNIEXPORT void JNICALL Java_com_valdatro_BeatMP3_BeatMP3_resMP3List(JNIEnv *env, jobject self, jstring str) {
	const char *xml = (*env)->GetStringUTFChars(env, str, NULL);
	logLine(env, "resMP3List %s", xml);
	(*env)->ReleaseStringUTFChars(env, str, xml);
}

JNIEXPORT void JNICALL Java_com_valdatro_BeatMP3_BeatMP3_resMP3Thumb(JNIEnv *env, jobject self, jint index,
		jstring id, jintArray pixelArray, jint width, jint height) {
	const char *albumId = (*env)->GetStringUTFChars(env, id, NULL);
	jint first = 0;
	if ((*env)->GetArrayLength(env, pixelArray) > 0)
		(*env)->GetIntArrayRegion(env, pixelArray, 0, 1, &first);
	logLine(env, "resMP3Thumb %d %s %dx%d %08x", index, albumId, width, height, (unsigned) first);
	(*env)->ReleaseStringUTFChars(env, id, albumId);
}
