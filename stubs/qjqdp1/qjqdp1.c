/*
 * Stand-in for the native remote-desktop engine "qjqdp1": each native of
 * com.module.qjdesktop.nvstream.jni.QdpBigger is forwarded to the static method of the same name
 * and signature in standin.qjqdp1.QdpEngine (java/ beside this file), where the work is done.
 */
#include <jni.h>

#define JNI(R, name) JNIEXPORT R JNICALL Java_com_module_qjdesktop_nvstream_jni_QdpBigger_##name
#define ENGINE(name, sig) \
    jclass c = (*env)->FindClass(env, "standin/qjqdp1/QdpEngine"); \
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig)
#define S "Ljava/lang/String;"

JNI(void, init)(JNIEnv *env, jclass k) { ENGINE("init", "()V"); (*env)->CallStaticVoidMethod(env, c, m); }
JNI(void, initLog)(JNIEnv *env, jclass k, jstring a) { ENGINE("initLog", "(" S ")V"); (*env)->CallStaticVoidMethod(env, c, m, a); }
JNI(void, RayStreamResetGateway)(JNIEnv *env, jclass k, jstring a) { ENGINE("RayStreamResetGateway", "(" S ")V"); (*env)->CallStaticVoidMethod(env, c, m, a); }
JNI(void, initUserInfo)(JNIEnv *env, jclass k, jstring a, jstring b, jstring d, jstring e) { ENGINE("initUserInfo", "(" S S S S ")V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d, e); }
JNI(jint, RayStreamGetLastErr)(JNIEnv *env, jclass k) { ENGINE("RayStreamGetLastErr", "()I"); return (*env)->CallStaticIntMethod(env, c, m); }
JNI(void, RayStreamStop)(JNIEnv *env, jclass k) { ENGINE("RayStreamStop", "()V"); (*env)->CallStaticVoidMethod(env, c, m); }
JNI(void, setVedioBitrateRange)(JNIEnv *env, jclass k, jint a, jint b) { ENGINE("setVedioBitrateRange", "(II)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, sendVedioData)(JNIEnv *env, jclass k, jint a, jbyteArray b, jint d) { ENGINE("sendVedioData", "(I[BI)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, sendAudioData)(JNIEnv *env, jclass k, jint a, jbyteArray b) { ENGINE("sendAudioData", "(I[B)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, sendClipText)(JNIEnv *env, jclass k, jbyteArray a, jint b) { ENGINE("sendClipText", "([BI)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, sendLocation)(JNIEnv *env, jclass k, jfloat a, jfloat b) { ENGINE("sendLocation", "(FF)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, sendOrientation)(JNIEnv *env, jclass k, jfloat a, jfloat b, jfloat d) { ENGINE("sendOrientation", "(FFF)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, sendAccelerometer)(JNIEnv *env, jclass k, jfloat a, jfloat b, jfloat d) { ENGINE("sendAccelerometer", "(FFF)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, sendGyroscope)(JNIEnv *env, jclass k, jfloat a, jfloat b, jfloat d) { ENGINE("sendGyroscope", "(FFF)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, sendTextData)(JNIEnv *env, jclass k, jbyteArray a, jint b) { ENGINE("sendTextData", "([BI)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, sendUserCustomMessage)(JNIEnv *env, jclass k, jbyteArray a, jint b) { ENGINE("sendUserCustomMessage", "([BI)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, sendTouchEvent)(JNIEnv *env, jclass k, jint a, jint b, jint d, jint e) { ENGINE("sendTouchEvent", "(IIII)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d, e); }
JNI(void, sendGamePadEvent)(JNIEnv *env, jclass k, jint a, jint b, jbyte d, jbyte e, jshort f, jshort g, jshort h, jshort i) { ENGINE("sendGamePadEvent", "(IIBBSSSS)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d, e, f, g, h, i); }
JNI(void, sendGamePadUpdate)(JNIEnv *env, jclass k, jint a) { ENGINE("sendGamePadUpdate", "(I)V"); (*env)->CallStaticVoidMethod(env, c, m, a); }
JNI(void, mobileSendKeyboard)(JNIEnv *env, jclass k, jint a, jbyte b, jint d) { ENGINE("mobileSendKeyboard", "(IBI)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, sendMobileScroll)(JNIEnv *env, jclass k, jint a, jint b, jint d) { ENGINE("sendMobileScroll", "(III)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, setVideoDataSwitch)(JNIEnv *env, jclass k, jbyteArray a, jint b) { ENGINE("setVideoDataSwitch", "([BI)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, setControlDataSwitch)(JNIEnv *env, jclass k, jbyteArray a, jbyteArray b, jbyteArray d) { ENGINE("setControlDataSwitch", "([B[B[B)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, screenShot)(JNIEnv *env, jclass k, jlong a, jint b, jint d) { ENGINE("screenShot", "(JII)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b, d); }
JNI(void, setVedioSize)(JNIEnv *env, jclass k, jint a, jint b) { ENGINE("setVedioSize", "(II)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, setPcScreenVedioSize)(JNIEnv *env, jclass k, jint a, jint b) { ENGINE("setPcScreenVedioSize", "(II)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, setCaptureRate)(JNIEnv *env, jclass k, jint a) { ENGINE("setCaptureRate", "(I)V"); (*env)->CallStaticVoidMethod(env, c, m, a); }
JNI(void, sendVideoSettings)(JNIEnv *env, jclass k, jint a, jint b) { ENGINE("sendVideoSettings", "(II)V"); (*env)->CallStaticVoidMethod(env, c, m, a, b); }
JNI(void, startData)(JNIEnv *env, jclass k) { ENGINE("startData", "()V"); (*env)->CallStaticVoidMethod(env, c, m); }
JNI(void, stopData)(JNIEnv *env, jclass k) { ENGINE("stopData", "()V"); (*env)->CallStaticVoidMethod(env, c, m); }
JNI(void, startConnection)(JNIEnv *env, jclass k, jstring a1, jstring a2, jint a3, jint a4, jstring a5, jstring a6,
        jint a7, jint a8, jint a9, jint a10, jboolean a11, jboolean a12, jint a13, jint a14, jint a15, jboolean a16,
        jboolean a17, jstring a18, jboolean a19, jboolean a20, jboolean a21, jint a22, jint a23) {
    ENGINE("startConnection", "(" S S "II" S S "IIIIZZIIIZZ" S "ZZZII)V");
    (*env)->CallStaticVoidMethod(env, c, m, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16,
            a17, a18, a19, a20, a21, a22, a23);
}
JNI(jboolean, RayStreamSendKeyboard)(JNIEnv *env, jclass k, jboolean a, jboolean b, jboolean d, jboolean e, jboolean f,
        jshort g, jboolean h, jboolean i, jboolean j) {
    ENGINE("RayStreamSendKeyboard", "(ZZZZZSZZZ)Z");
    return (*env)->CallStaticBooleanMethod(env, c, m, a, b, d, e, f, g, h, i, j);
}
JNI(jboolean, RayStreamSendMacKeyboard)(JNIEnv *env, jclass k, jboolean a, jboolean b, jboolean d, jboolean e,
        jboolean f, jboolean g, jboolean h, jboolean i, jboolean j, jshort l) {
    ENGINE("RayStreamSendMacKeyboard", "(ZZZZZZZZZS)Z");
    return (*env)->CallStaticBooleanMethod(env, c, m, a, b, d, e, f, g, h, i, j, l);
}
JNI(jboolean, RayStreamSendMouseButton)(JNIEnv *env, jclass k, jboolean a, jbyte b) { ENGINE("RayStreamSendMouseButton", "(ZB)Z"); return (*env)->CallStaticBooleanMethod(env, c, m, a, b); }
JNI(jboolean, RayStreamSendMouseMove)(JNIEnv *env, jclass k, jint a, jint b, jint d, jint e, jint f, jbyte g) { ENGINE("RayStreamSendMouseMove", "(IIIIIB)Z"); return (*env)->CallStaticBooleanMethod(env, c, m, a, b, d, e, f, g); }
JNI(jboolean, RayStreamSendNormalizationMouseMove)(JNIEnv *env, jclass k, jint a, jint b, jint d, jint e, jint f, jbyte g) { ENGINE("RayStreamSendNormalizationMouseMove", "(IIIIIB)Z"); return (*env)->CallStaticBooleanMethod(env, c, m, a, b, d, e, f, g); }
JNI(jboolean, RayStreamSendMouseWheel)(JNIEnv *env, jclass k, jint a) { ENGINE("RayStreamSendMouseWheel", "(I)Z"); return (*env)->CallStaticBooleanMethod(env, c, m, a); }
JNI(jint, getVideoFramerate)(JNIEnv *env, jclass k) { ENGINE("getVideoFramerate", "()I"); return (*env)->CallStaticIntMethod(env, c, m); }
JNI(jint, getVideoBitrate)(JNIEnv *env, jclass k) { ENGINE("getVideoBitrate", "()I"); return (*env)->CallStaticIntMethod(env, c, m); }
JNI(jint, getNetworkSpeed)(JNIEnv *env, jclass k) { ENGINE("getNetworkSpeed", "()I"); return (*env)->CallStaticIntMethod(env, c, m); }
JNI(jint, getNetworkDelay)(JNIEnv *env, jclass k) { ENGINE("getNetworkDelay", "()I"); return (*env)->CallStaticIntMethod(env, c, m); }
