/* Stand-in for the native library "bridge" of com.ixlelor.jni.JNIUtils, whose real code can't be had.
 * getSign returns a digest (64-bit FNV-1a, hex) of its three arguments; the replacement server does not
 * check it. checkSign answers whether the Context given belongs to the app's own package. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void mix(unsigned long long *h, JNIEnv *env, jstring s) {
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    for (const unsigned char *p = (const unsigned char *) c; *p; p++) { *h ^= *p; *h *= 1099511628211ULL; }
    *h ^= 0xff; *h *= 1099511628211ULL;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jstring JNICALL Java_com_ixlelor_jni_JNIUtils_getSign(JNIEnv *env, jclass cls, jstring data, jstring time, jstring rand) {
    unsigned long long h = 14695981039346656037ULL;
    char out[17];
    mix(&h, env, data); mix(&h, env, time); mix(&h, env, rand);
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jboolean JNICALL Java_com_ixlelor_jni_JNIUtils_checkSign(JNIEnv *env, jclass cls, jobject context) {
    if (context == NULL) return JNI_FALSE;
    jclass c = (*env)->GetObjectClass(env, context);
    jmethodID m = (*env)->GetMethodID(env, c, "getPackageName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, context, m);
    if (name == NULL) return JNI_FALSE;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    jboolean ok = strcmp(n, "com.ixlelor.ixlelor_marchant") == 0;
    (*env)->ReleaseStringUTFChars(env, name, n);
    return ok;
}
