/*
 * libMyService: the natives of LoginActivity.
 * setJNIEnv() keeps the activity; mainThread() reads what LoginActivity stored in the
 * "jupiterservice" preferences and starts the push service through JupiterService.CREATE_SERVICE.
 */
#include <jni.h>
#include <stdlib.h>

static JavaVM *vm;
static jobject activity;

JNIEXPORT void JNICALL Java_com_lorverio_parents_activity_LoginActivity_setJNIEnv(JNIEnv *env, jobject thiz)
{
	(*env)->GetJavaVM(env, &vm);
	if (activity != NULL)
		(*env)->DeleteGlobalRef(env, activity);
	activity = (*env)->NewGlobalRef(env, thiz);
}

static jstring pref(JNIEnv *env, jobject prefs, jmethodID getString, const char *key)
{
	jstring k = (*env)->NewStringUTF(env, key);
	jstring empty = (*env)->NewStringUTF(env, "");
	return (jstring) (*env)->CallObjectMethod(env, prefs, getString, k, empty);
}

JNIEXPORT void JNICALL Java_com_lorverio_parents_activity_LoginActivity_mainThread(JNIEnv *env, jobject thiz)
{
	jobject context = activity != NULL ? activity : thiz;
	jclass contextClass = (*env)->FindClass(env, "android/content/Context");
	jmethodID getPrefs = (*env)->GetMethodID(env, contextClass, "getSharedPreferences",
			"(Ljava/lang/String;I)Landroid/content/SharedPreferences;");
	jobject prefs = (*env)->CallObjectMethod(env, context, getPrefs, (*env)->NewStringUTF(env, "jupiterservice"), 0);
	jclass prefsClass = (*env)->FindClass(env, "android/content/SharedPreferences");
	jmethodID getString = (*env)->GetMethodID(env, prefsClass, "getString",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring host = pref(env, prefs, getString, "host");
	if ((*env)->GetStringUTFLength(env, host) == 0)
		return; /* push is off for this account */
	jstring icon = pref(env, prefs, getString, "icon");
	const char *iconText = (*env)->GetStringUTFChars(env, icon, NULL);
	jint iconId = (jint) strtoll(iconText, NULL, 10);
	(*env)->ReleaseStringUTFChars(env, icon, iconText);
	jclass service = (*env)->FindClass(env, "com/lorverio/jupiter/jupiterservice/JupiterService");
	jmethodID create = (*env)->GetStaticMethodID(env, service, "CREATE_SERVICE",
			"(ILandroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, service, create, iconId, context, host,
			pref(env, prefs, getString, "port"), pref(env, prefs, getString, "app_name"),
			pref(env, prefs, getString, "account_id"));
}
