/* Stand-in for the game's native library (libgame.so), which cannot be had here:
   MainGame's four native methods, each printing its name and arguments on stderr (System.err). */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, int id, jstring text) {
    char line[1024];
    const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    if (id < 0)
        snprintf(line, sizeof line, "native %s(%s)", name, s ? s : "null");
    else
        snprintf(line, sizeof line, "native %s(%d, %s)", name, id, s ? s : "null");
    if (s)
        (*env)->ReleaseStringUTFChars(env, text, s);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject err = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_brarito_game_MainGame_J2CPayBack(JNIEnv *env, jclass cls, jstring data) {
    print(env, "J2CPayBack", -1, data);
}

JNIEXPORT jstring JNICALL Java_com_brarito_game_MainGame_J2CDoSomething(JNIEnv *env, jclass cls, jint id, jstring param) {
    print(env, "J2CDoSomething", id, param);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_brarito_game_MainGame_J2CGetStringByType(JNIEnv *env, jclass cls, jint id, jstring param) {
    print(env, "J2CGetStringByType", id, param);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_brarito_game_MainGame_J2CLoginBack(JNIEnv *env, jclass cls, jstring uid) {
    print(env, "J2CLoginBack", -1, uid);
}
