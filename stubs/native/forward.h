/* Shared by the native stand-ins that forward each JNI call to a static method of a Java class in
   stubs/java: FORWARD_CLASS names that class. */
#include <jni.h>
#include <stdarg.h>

static jint forward(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass impl = (*env)->FindClass(env, FORWARD_CLASS);
    if (impl == NULL) return -1;
    jmethodID method = (*env)->GetStaticMethodID(env, impl, name, sig);
    if (method == NULL) return -1;
    va_list args;
    va_start(args, sig);
    jint result = (*env)->CallStaticIntMethodV(env, impl, method, args);
    va_end(args);
    return result;
}
