/*
 * Stand-in for the app's native library "keys" (NDKNativeKeyHelper), built for this machine by the build.
 * The real library hides three strings; this one holds none of them:
 * - the purchase licence key is empty, so no purchase signature ever verifies and the purchase check stays
 *   in force;
 * - the upgrade key and value are random tokens drawn once per process, so IAPHelper can store and read its
 *   flag while no value stored in an earlier run, or guessed, passes it.
 */
#include <jni.h>
#include <stdio.h>

static char upgraded_key[33];
static char upgraded_value[33];

static void random_token(char *out) {
    unsigned char bytes[16];
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL || fread(bytes, 1, sizeof bytes, random) != sizeof bytes) {
        bytes[0] = 0;
    }
    if (random != NULL) {
        fclose(random);
    }
    for (int i = 0; i < 16; i++) {
        sprintf(out + 2 * i, "%02x", bytes[i]);
    }
}

static jstring token(JNIEnv *env, char *buffer) {
    if (buffer[0] == '\0') {
        random_token(buffer);
    }
    return (*env)->NewStringUTF(env, buffer);
}

JNIEXPORT jstring JNICALL
Java_solmenia_app_photovault_helper_NDKNativeKeyHelper_getNativeLicenseKeyPurchase(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_solmenia_app_photovault_helper_NDKNativeKeyHelper_getNativeUpgradedKey(JNIEnv *env, jobject thiz) {
    return token(env, upgraded_key);
}

JNIEXPORT jstring JNICALL
Java_solmenia_app_photovault_helper_NDKNativeKeyHelper_getNativeUpgradedValue(JNIEnv *env, jobject thiz) {
    return token(env, upgraded_value);
}
