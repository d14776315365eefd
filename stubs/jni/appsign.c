/* Stand-in for the native library appsign-jni behind com.weltazo.app.bean.Signature. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Method path for an API index: "/m/" followed by the index. */
JNIEXPORT jstring JNICALL
Java_com_weltazo_app_bean_Signature_getMethod(JNIEnv *env, jclass cls, jobject context, jint index)
{
    char path[32];
    (void) cls;
    (void) context;
    snprintf(path, sizeof(path), "/m/%d", (int) index);
    return (*env)->NewStringUTF(env, path);
}

/* Signature of content: its 64-bit FNV-1a hash as 16 hex digits. A null content signs as "". */
JNIEXPORT jstring JNICALL
Java_com_weltazo_app_bean_Signature_getSignatureFromJNI(JNIEnv *env, jclass cls, jobject context,
                                                        jstring content)
{
    unsigned long long hash = 14695981039346656037ULL;
    const char *text;
    const unsigned char *p;
    char out[17];
    (void) cls;
    (void) context;
    if (content == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    text = (*env)->GetStringUTFChars(env, content, NULL);
    if (text == NULL) {
        return NULL;
    }
    for (p = (const unsigned char *) text; *p != '\0'; p++) {
        hash ^= *p;
        hash *= 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, content, text);
    snprintf(out, sizeof(out), "%016llx", hash);
    return (*env)->NewStringUTF(env, out);
}

/* The key store passwords and the p12 key are not part of this stand-in: each answers "". */
JNIEXPORT jstring JNICALL
Java_com_weltazo_app_bean_Signature_getKeyStoreP(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_weltazo_app_bean_Signature_getMqttKeyStoreP(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_weltazo_app_bean_Signature_getP12Key(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, "");
}
