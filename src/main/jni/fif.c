/*
 * libfif: reads the header of a FIF firmware image for FIFHeaderReader.
 * Header: "FIF1", product id (2, big-endian), variant, major, minor, ext.
 * Return codes: 1 newer image, 0 not newer, -1 other product, -2 bad header, -3 can't open.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

struct fif_params { int id, variant, major, minor, ext; };

static struct fif_params app_params, parrot_params;

static long version(int major, int minor, int ext)
{
	return ((long)major << 16) | (minor << 8) | ext;
}

JNIEXPORT void JNICALL Java_evrator_android_app_ProductFinder_fif_FIFHeaderReader_initLibFIF(JNIEnv *env, jobject obj)
{
	memset(&app_params, 0, sizeof(app_params));
	memset(&parrot_params, 0, sizeof(parrot_params));
}

static void set_params(struct fif_params *p, jint id, jint variant, jint major, jint minor, jint ext)
{
	p->id = id; p->variant = variant; p->major = major; p->minor = minor; p->ext = ext;
}

JNIEXPORT void JNICALL Java_evrator_android_app_ProductFinder_fif_FIFHeaderReader_setLibfifParams(JNIEnv *env, jobject obj,
		jint id, jint variant, jint major, jint minor, jint ext)
{
	set_params(&app_params, id, variant, major, minor, ext);
}

JNIEXPORT void JNICALL Java_evrator_android_app_ProductFinder_fif_FIFHeaderReader_setLibfifParrotParams(JNIEnv *env, jobject obj,
		jint id, jint variant, jint major, jint minor, jint ext)
{
	set_params(&parrot_params, id, variant, major, minor, ext);
}

JNIEXPORT jobject JNICALL Java_evrator_android_app_ProductFinder_fif_FIFHeaderReader_readFIFHeader(JNIEnv *env, jobject obj, jstring fname)
{
	unsigned char h[10] = {0};
	int code, id = 0;
	const char *path = (*env)->GetStringUTFChars(env, fname, NULL);
	FILE *f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, fname, path);

	if (f == NULL) {
		code = -3;
	} else {
		size_t n = fread(h, 1, sizeof(h), f);
		fclose(f);
		if (n < sizeof(h) || memcmp(h, "FIF1", 4) != 0) {
			code = -2;
			memset(h, 0, sizeof(h));
		} else {
			struct fif_params *p = NULL;
			id = (h[4] << 8) | h[5];
			if (id == app_params.id) p = &app_params;
			else if (id == parrot_params.id) p = &parrot_params;
			if (p == NULL) code = -1;
			else code = version(h[7], h[8], h[9]) > version(p->major, p->minor, p->ext) ? 1 : 0;
		}
	}

	jclass cls = (*env)->FindClass(env, "evrator/android/app/ProductFinder/fif/FIFHeader");
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIIIII)V");
	return (*env)->NewObject(env, cls, ctor, id, h[6], h[7], h[8], h[9], code);
}
