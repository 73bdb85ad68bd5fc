/* Stand-in for libde.so, the download engine's native core (README): each native method of
   cn.elreza.lib.de.DownloadEngine forwards to the static method of the same name in
   nativelib.DownloadEngineNative (stubs/java), passing the engine (or its class) first. */
#define FORWARD_CLASS "nativelib/DownloadEngineNative"
#include "forward.h"

#define E "Lcn/elreza/lib/de/DownloadEngine;"
#define S "Ljava/lang/String;"
#define FN(name) JNIEXPORT jint JNICALL Java_cn_elreza_lib_de_DownloadEngine_##name

FN(init)(JNIEnv *env, jobject self, jobject context, jobject engine, jstring logdir, jstring version, jint flag) {
    return forward(env, "init", "(" E "Landroid/content/Context;" E S S "I)I", self, context, engine, logdir, version, flag);
}
FN(uninit)(JNIEnv *env, jobject self) { return forward(env, "uninit", "(" E ")I", self); }
FN(createtask)(JNIEnv *env, jobject self, jstring url, jstring type, jstring dir, jstring name, jlong size, jint slices, jstring data) {
    return forward(env, "createtask", "(" E S S S S "JI" S ")I", self, url, type, dir, name, size, slices, data);
}
FN(resumetask)(JNIEnv *env, jobject self, jint id) { return forward(env, "resumetask", "(" E "I)I", self, id); }
FN(destroytask)(JNIEnv *env, jobject self, jint id, jboolean del) { return forward(env, "destroytask", "(" E "IZ)I", self, id, del); }
FN(gettaskrunningstatus)(JNIEnv *env, jobject self, jint id) { return forward(env, "gettaskrunningstatus", "(" E "I)I", self, id); }
FN(pausetask)(JNIEnv *env, jobject self, jint id) { return forward(env, "pausetask", "(" E "I)I", self, id); }
FN(reportAppDownload)(JNIEnv *env, jobject self, jstring s) { return forward(env, "reportAppDownload", "(" E S ")I", self, s); }
FN(reportAppInstall)(JNIEnv *env, jobject self, jstring s) { return forward(env, "reportAppInstall", "(" E S ")I", self, s); }
FN(getAllTasks)(JNIEnv *env, jobject self) { return forward(env, "getAllTasks", "(" E ")I", self); }
FN(setdownloadpath)(JNIEnv *env, jobject self, jstring path) { return forward(env, "setdownloadpath", "(" E S ")I", self, path); }
FN(getMaxTask)(JNIEnv *env, jobject self) { return forward(env, "getMaxTask", "(" E ")I", self); }
FN(setMaxTask)(JNIEnv *env, jobject self, jint n) { return forward(env, "setMaxTask", "(" E "I)I", self, n); }
JNIEXPORT void JNICALL Java_cn_elreza_lib_de_DownloadEngine_sdcardoperated(JNIEnv *env, jobject self, jboolean mounted) {
    forward(env, "sdcardoperated", "(" E "Z)I", self, mounted);
}
JNIEXPORT void JNICALL Java_cn_elreza_lib_de_DownloadEngine_sendMessageHandler(JNIEnv *env, jclass cls, jint cb, jint data) {
    forward(env, "sendMessageHandler", "(Ljava/lang/Class;II)I", cls, cb, data);
}
