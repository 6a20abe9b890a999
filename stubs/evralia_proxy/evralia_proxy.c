/*
 * Stand-in for the native network proxy "evralia_proxy": each native of
 * com.example.evralia_sdk_flutter.EvraLiaProxy (the instance natives, and initProxy of its
 * companion object, which Kotlin compiles to an instance native of EvraLiaProxy$Companion) is
 * forwarded to the static method of the same name in standin.evralia_proxy.ProxyEngine
 * (java/ beside this file), with the receiver first; the work is done there.
 */
#include <jni.h>

#define JNI(R, name) JNIEXPORT R JNICALL Java_com_example_evralia_1sdk_1flutter_EvraLiaProxy_##name
#define ENGINE(name, sig) \
    jclass c = (*env)->FindClass(env, "standin/evralia_proxy/ProxyEngine"); \
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, "(Ljava/lang/Object;" sig)
#define S "Ljava/lang/String;"

JNI(jstring, 00024Companion_initProxy)(JNIEnv *env, jobject self, jstring a, jbyteArray b, jint d) { ENGINE("initProxy", S "[BI)" S); return (*env)->CallStaticObjectMethod(env, c, m, self, a, b, d); }
JNI(jboolean, createNewConnection)(JNIEnv *env, jobject self, jstring a) { ENGINE("createNewConnection", S ")Z"); return (*env)->CallStaticBooleanMethod(env, c, m, self, a); }
JNI(jstring, getSDNRelayRootAddress)(JNIEnv *env, jobject self) { ENGINE("getSDNRelayRootAddress", ")" S); return (*env)->CallStaticObjectMethod(env, c, m, self); }
JNI(void, addSdnId)(JNIEnv *env, jobject self, jstring a, jint b) { ENGINE("addSdnId", S "I)V"); (*env)->CallStaticVoidMethod(env, c, m, self, a, b); }
JNI(jint, createHttpService)(JNIEnv *env, jobject self, jstring a) { ENGINE("createHttpService", S ")I"); return (*env)->CallStaticIntMethod(env, c, m, self, a); }
JNI(void, closeHttpService)(JNIEnv *env, jobject self, jstring a) { ENGINE("closeHttpService", S ")V"); (*env)->CallStaticVoidMethod(env, c, m, self, a); }
JNI(jint, getConnectionDropRate)(JNIEnv *env, jobject self, jstring a) { ENGINE("getConnectionDropRate", S ")I"); return (*env)->CallStaticIntMethod(env, c, m, self, a); }
JNI(jobject, getNatType)(JNIEnv *env, jobject self, jstring a, jint b) { ENGINE("getNatType", S "I)Lcom/example/evralia_sdk_flutter/NetTypeResult;"); return (*env)->CallStaticObjectMethod(env, c, m, self, a, b); }
JNI(jint, getNatBehavior)(JNIEnv *env, jobject self, jstring a, jint b) { ENGINE("getNatBehavior", S "I)I"); return (*env)->CallStaticIntMethod(env, c, m, self, a, b); }
