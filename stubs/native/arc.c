/* Stand-in for libarc.so, the arcade core (README): each native of cn.elreza.arc.Emulator forwards
   to the static method of the same name in nativelib.ArcCore (stubs/java), which runs the game and
   calls the Emulator's callbacks; the GL calls draw nothing, as no GL context exists here. */
#include <jni.h>

#define S "Ljava/lang/String;"
#define FN(type, name) JNIEXPORT type JNICALL Java_cn_elreza_arc_Emulator_##name

static jmethodID find(JNIEnv *env, jclass *core, const char *name, const char *sig) {
    *core = (*env)->FindClass(env, "nativelib/ArcCore");
    return *core == NULL ? NULL : (*env)->GetStaticMethodID(env, *core, name, sig);
}

#define CALL(kind, fail, name, sig, ...) \
    jclass core; jmethodID m = find(env, &core, name, sig); \
    return m == NULL ? fail : (*env)->CallStatic##kind##Method(env, core, m, ##__VA_ARGS__)
#define CALL_VOID(name, sig, ...) \
    jclass core; jmethodID m = find(env, &core, name, sig); \
    if (m != NULL) (*env)->CallStaticVoidMethod(env, core, m, ##__VA_ARGS__)

FN(void, init)(JNIEnv *env, jclass cls, jobjectArray args) { CALL_VOID("init", "([" S ")V", args); }
FN(void, pauseemu)(JNIEnv *env, jclass cls) { CALL_VOID("pauseemu", "()V"); }
FN(jint, ispaused)(JNIEnv *env, jclass cls) { CALL(Int, 0, "ispaused", "()I"); }
FN(void, resumeemu)(JNIEnv *env, jclass cls) { CALL_VOID("resumeemu", "()V"); }
FN(void, emustop)(JNIEnv *env, jclass cls) { CALL_VOID("emustop", "()V"); }
FN(void, setPadData)(JNIEnv *env, jclass cls, jint player, jlong bits) { CALL_VOID("setPadData", "(IJ)V", player, bits); }
FN(void, ScreenShot)(JNIEnv *env, jclass cls, jstring path) { CALL_VOID("ScreenShot", "(" S ")V", path); }
FN(void, stateload)(JNIEnv *env, jclass cls, jint slot) { CALL_VOID("stateload", "(I)V", slot); }
FN(void, statesave)(JNIEnv *env, jclass cls, jint slot) { CALL_VOID("statesave", "(I)V", slot); }
FN(jstring, getDrvInfo)(JNIEnv *env, jclass cls, jstring name) { CALL(Object, NULL, "getDrvInfo", "(" S ")" S, name); }
FN(void, drawGL)(JNIEnv *env, jclass cls) { }
FN(void, resize)(JNIEnv *env, jclass cls, jint width, jint height, jint rotate) { }
FN(void, setfskip)(JNIEnv *env, jclass cls, jint n) { }
