/* Stand-in for libdeg.so, ko.gm's download engine core (README): each native method of
   cn.elreza.ko.gm.download.core.DownloadEngine forwards to the static method of the same name in
   nativelib.DegEngineNative (stubs/java), passing the engine first. */
#define FORWARD_CLASS "nativelib/DegEngineNative"
#include "forward.h"

#define E "Lcn/elreza/ko/gm/download/core/DownloadEngine;"
#define S "Ljava/lang/String;"
#define FN(name) JNIEXPORT jint JNICALL Java_cn_elreza_ko_gm_download_core_DownloadEngine_##name

FN(init)(JNIEnv *env, jobject self, jobject context, jobject engine, jstring path, jstring version, jint fsVer) {
    return forward(env, "init", "(" E "Landroid/content/Context;" E S S "I)I", self, context, engine, path, version, fsVer);
}
FN(uninit)(JNIEnv *env, jobject self) { return forward(env, "uninit", "(" E ")I", self); }
FN(setMaxTask)(JNIEnv *env, jobject self, jint n) { return forward(env, "setMaxTask", "(" E "I)I", self, n); }
FN(getMaxTask)(JNIEnv *env, jobject self) { return forward(env, "getMaxTask", "(" E ")I", self); }
FN(createtask)(JNIEnv *env, jobject self, jstring path, jstring url, jstring savePath, jstring name, jlong size, jint retry, jstring data) {
    return forward(env, "createtask", "(" E S S S S "JI" S ")I", self, path, url, savePath, name, size, retry, data);
}
FN(gettaskstate)(JNIEnv *env, jobject self, jint id) { return forward(env, "gettaskstate", "(" E "I)I", self, id); }
FN(gettaskinfo)(JNIEnv *env, jobject self, jint id) { return forward(env, "gettaskinfo", "(" E "I)I", self, id); }
FN(gettaskrunningstatus)(JNIEnv *env, jobject self, jint id) { return forward(env, "gettaskrunningstatus", "(" E "I)I", self, id); }
FN(pausetask)(JNIEnv *env, jobject self, jint id) { return forward(env, "pausetask", "(" E "I)I", self, id); }
FN(resumetask)(JNIEnv *env, jobject self, jint id) { return forward(env, "resumetask", "(" E "I)I", self, id); }
FN(destroytask)(JNIEnv *env, jobject self, jint id, jboolean del) { return forward(env, "destroytask", "(" E "IZ)I", self, id, del); }
FN(getAllTasks)(JNIEnv *env, jobject self) { return forward(env, "getAllTasks", "(" E ")I", self); }
