/* Stand-in for WallpaperOptimization.dll, the maker's Windows library behind the SDK's native
 * methods. Instead of the Windows desktop, it hands each render a made-up window handle (the event
 * type's ordinal + 1); instead of the Windows startup entries, it keeps names in startup.list in
 * the working directory, one a line. Built by Maven into target/dll. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define STARTUP_LIST "startup.list"
#define STARTUP_TEMP "startup.list.tmp"

enum { CHECK, ADD, DROP };

JNIEXPORT void JNICALL Java_org_prisanex_sdk_ComputerEvents_setComputerEvent(
        JNIEnv *env, jclass type, jobject eventTyp, jobject render) {
    jmethodID ordinal = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, eventTyp), "ordinal", "()I");
    jlong hwnd = (*env)->CallIntMethod(env, eventTyp, ordinal) + 1;
    jclass renderClass = (*env)->GetObjectClass(env, render);
    (*env)->CallVoidMethod(env, render, (*env)->GetMethodID(env, renderClass, "setHwnd", "(J)V"), hwnd);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, render, (*env)->GetMethodID(env, renderClass, "render", "(J)V"), hwnd);
    }
}

/* Looks the name up in startup.list and, for ADD or DROP, adds or removes it there.
 * Returns whether the name was listed; ADD returns whether it is listed afterwards. */
static jboolean startup_entry(JNIEnv *env, jstring jvalue, int action) {
    const char *value = (*env)->GetStringUTFChars(env, jvalue, NULL);
    char line[4096];
    jboolean found = JNI_FALSE;
    FILE *in = fopen(STARTUP_LIST, "r");
    FILE *out = action == DROP ? fopen(STARTUP_TEMP, "w") : NULL;
    while (in != NULL && fgets(line, sizeof line, in) != NULL) {
        line[strcspn(line, "\n")] = '\0';
        if (strcmp(line, value) == 0) {
            found = JNI_TRUE;
        } else if (out != NULL) {
            fprintf(out, "%s\n", line);
        }
    }
    if (in != NULL) {
        fclose(in);
    }
    if (out != NULL) {
        fclose(out);
        if (!found || rename(STARTUP_TEMP, STARTUP_LIST) != 0) {
            remove(STARTUP_TEMP);
            found = JNI_FALSE;
        }
    }
    if (action == ADD && !found) {
        FILE *list = fopen(STARTUP_LIST, "a");
        if (list != NULL) {
            int written = fprintf(list, "%s\n", value) > 0;
            found = fclose(list) == 0 && written;
        }
    }
    (*env)->ReleaseStringUTFChars(env, jvalue, value);
    return found;
}

JNIEXPORT jboolean JNICALL Java_org_prisanex_sdk_startup_AutomaticStartup_setStartup(
        JNIEnv *env, jclass type, jstring value, jint option) {
    return startup_entry(env, value, ADD);
}

JNIEXPORT jboolean JNICALL Java_org_prisanex_sdk_startup_AutomaticStartup_removeStartup(
        JNIEnv *env, jclass type, jstring value) {
    return startup_entry(env, value, DROP);
}

JNIEXPORT jboolean JNICALL Java_org_prisanex_sdk_startup_AutomaticStartup_isStartup(
        JNIEnv *env, jclass type, jstring value) {
    return startup_entry(env, value, CHECK);
}
