/*
 * Stand-in for the native library "softinfo" (libsoftinfo.so), which the app loads in
 * com.quavimex.epg.values.ValueMac but which is not part of this source tree.
 * It implements the one native method ValueMac declares,
 *     public static synchronized native String getMac(Context context);
 * and returns this machine's MAC address as Linux exposes it: the contents of
 * /sys/class/net/<if>/address of the first interface (in name order) that is not a loopback
 * and has a non-zero address, e.g. "02:fc:00:00:00:01". It returns null when there is none.
 * Built by .ci/run: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *     -o stubs/softinfo/build/libsoftinfo.so stubs/softinfo/softinfo.c
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ARPHRD_LOOPBACK_TYPE 772

/* Reads the first line of /sys/class/net/<name>/<file> into buf; returns 0 on success. */
static int read_attr(const char *name, const char *file, char *buf, size_t size)
{
	char path[512];
	FILE *f;
	snprintf(path, sizeof(path), "/sys/class/net/%s/%s", name, file);
	f = fopen(path, "r");
	if (f == NULL)
		return -1;
	if (fgets(buf, (int) size, f) == NULL) {
		fclose(f);
		return -1;
	}
	fclose(f);
	buf[strcspn(buf, "\r\n")] = '\0';
	return 0;
}

JNIEXPORT jstring JNICALL
Java_com_quavimex_epg_values_ValueMac_getMac(JNIEnv *env, jclass clazz, jobject context)
{
	struct dirent **names;
	char mac[64] = "";
	char type[16];
	int found = 0;
	int i, n;

	(void) clazz;
	(void) context;
	n = scandir("/sys/class/net", &names, NULL, alphasort);
	if (n < 0)
		return NULL;
	for (i = 0; i < n; i++) {
		const char *name = names[i]->d_name;
		if (!found && name[0] != '.'
				&& read_attr(name, "type", type, sizeof(type)) == 0
				&& atoi(type) != ARPHRD_LOOPBACK_TYPE
				&& read_attr(name, "address", mac, sizeof(mac)) == 0
				&& strlen(mac) == 17 && strcmp(mac, "00:00:00:00:00:00") != 0)
			found = 1;
		free(names[i]);
	}
	free(names);
	return found ? (*env)->NewStringUTF(env, mac) : NULL;
}
