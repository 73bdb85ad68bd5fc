/*
 * Stand-in for the netplay library (libnp) that holds the online fight engine's natives: each
 * WnpEngine native forwards, with the engine, to the static method of the same name in
 * cn.elreza.gamebox.np.WnpServer (stubs/java), the stand-in game server, which answers through
 * the engine's jni* callbacks.
 */
#include <jni.h>

static jint forward(JNIEnv *env, const char *name, const char *sig, ...);

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_initWnc(JNIEnv *env, jobject engine, jstring str, jstring str2, jint i) {
    return forward(env, "initWnc", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;Ljava/lang/String;I)I", engine, str, str2, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_reloginGame(JNIEnv *env, jobject engine, jstring str, jint i) {
    return forward(env, "reloginGame", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;I)I", engine, str, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_uninitWnc(JNIEnv *env, jobject engine, jstring str) {
    return forward(env, "uninitWnc", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;)I", engine, str);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncCreateDesk(JNIEnv *env, jobject engine, jstring str, jint i, jint i2) {
    return forward(env, "wncCreateDesk", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;II)I", engine, str, i, i2);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncGameRelogin(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncGameRelogin", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncLeaveDesk(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncLeaveDesk", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncLeaveField(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncLeaveField", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpInit(JNIEnv *env, jobject engine, jint i, jstring str, jint i2, jint i3) {
    return forward(env, "wnpInit", "(Lcn/elreza/gamebox/wnp/WnpEngine;ILjava/lang/String;II)I", engine, i, str, i2, i3);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncCancelDeskReady(JNIEnv *env, jobject engine) {
    return forward(env, "wncCancelDeskReady", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncDeskReady(JNIEnv *env, jobject engine) {
    return forward(env, "wncDeskReady", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncDeskStart(JNIEnv *env, jobject engine) {
    return forward(env, "wncDeskStart", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncGetDeskList(JNIEnv *env, jobject engine, jint i, jint i2) {
    return forward(env, "wncGetDeskList", "(Lcn/elreza/gamebox/wnp/WnpEngine;II)I", engine, i, i2);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncGetFieldList(JNIEnv *env, jobject engine, jint i, jint i2) {
    return forward(env, "wncGetFieldList", "(Lcn/elreza/gamebox/wnp/WnpEngine;II)I", engine, i, i2);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncJoinDesk(JNIEnv *env, jobject engine, jint i, jstring str) {
    return forward(env, "wncJoinDesk", "(Lcn/elreza/gamebox/wnp/WnpEngine;ILjava/lang/String;)I", engine, i, str);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncJoinField(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncJoinField", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncKickOut(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncKickOut", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncLoginGame(JNIEnv *env, jobject engine, jstring str, jstring str2, jint i, jint i2, jint i3, jint i4) {
    return forward(env, "wncLoginGame", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;Ljava/lang/String;IIII)I", engine, str, str2, i, i2, i3, i4);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncLogoutGame(JNIEnv *env, jobject engine) {
    return forward(env, "wncLogoutGame", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncQuickJoin(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncQuickJoin", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncReportDeskResult(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncReportDeskResult", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncReportDeskResult2(JNIEnv *env, jobject engine, jint i, jint i2) {
    return forward(env, "wncReportDeskResult2", "(Lcn/elreza/gamebox/wnp/WnpEngine;II)I", engine, i, i2);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncReportNetPing(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncReportNetPing", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncSearchDesk(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncSearchDesk", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncUpdateGameCoins(JNIEnv *env, jobject engine) {
    return forward(env, "wncUpdateGameCoins", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncUpdateGameIcon(JNIEnv *env, jobject engine) {
    return forward(env, "wncUpdateGameIcon", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wncUpdateUserCoins(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wncUpdateUserCoins", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpCheckJoin(JNIEnv *env, jobject engine) {
    return forward(env, "wnpCheckJoin", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpClearFlags(JNIEnv *env, jobject engine, jint i, jint i2, jint i3) {
    return forward(env, "wnpClearFlags", "(Lcn/elreza/gamebox/wnp/WnpEngine;III)I", engine, i, i2, i3);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpGetOwnPing(JNIEnv *env, jobject engine) {
    return forward(env, "wnpGetOwnPing", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpGetPeerPing(JNIEnv *env, jobject engine) {
    return forward(env, "wnpGetPeerPing", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpLoadGame(JNIEnv *env, jobject engine, jstring str, jint i) {
    return forward(env, "wnpLoadGame", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;I)I", engine, str, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpNetPing(JNIEnv *env, jobject engine) {
    return forward(env, "wnpNetPing", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpReset(JNIEnv *env, jobject engine) {
    return forward(env, "wnpReset", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpRomChk(JNIEnv *env, jobject engine, jstring str) {
    return forward(env, "wnpRomChk", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;)I", engine, str);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpSendJoin(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wnpSendJoin", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpSendNat(JNIEnv *env, jobject engine, jint i) {
    return forward(env, "wnpSendNat", "(Lcn/elreza/gamebox/wnp/WnpEngine;I)I", engine, i);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpSendPing(JNIEnv *env, jobject engine) {
    return forward(env, "wnpSendPing", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpStart(JNIEnv *env, jobject engine, jstring str, jint i, jint i2) {
    return forward(env, "wnpStart", "(Lcn/elreza/gamebox/wnp/WnpEngine;Ljava/lang/String;II)I", engine, str, i, i2);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpStop(JNIEnv *env, jobject engine) {
    return forward(env, "wnpStop", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpUnLoadGame(JNIEnv *env, jobject engine) {
    return forward(env, "wnpUnLoadGame", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

JNIEXPORT jint JNICALL Java_cn_elreza_gamebox_wnp_WnpEngine_wnpUninit(JNIEnv *env, jobject engine) {
    return forward(env, "wnpUninit", "(Lcn/elreza/gamebox/wnp/WnpEngine;)I", engine);
}

#include <stdarg.h>

static jint forward(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass server = (*env)->FindClass(env, "cn/elreza/gamebox/np/WnpServer");
    if (server == NULL) return -1;
    jmethodID method = (*env)->GetStaticMethodID(env, server, name, sig);
    if (method == NULL) return -1;
    va_list args;
    va_start(args, sig);
    jint result = (*env)->CallStaticIntMethodV(env, server, method, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, server);
    return result;
}
