/*
 * Stands in for sw3d, the native renderer library of the native toolkit (oa) and its models,
 * sprites, fonts, textures and transforms. A plain stand-in: each object made gets a handle (its
 * nativeid) with the figures it was made with, the size and bound queries answer from them, and
 * nothing is drawn. Built by the Maven build with the machine's C compiler (see pom.xml).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* What a handle keeps: the sizes and offsets it was made with, and a model's bounds and lighting. */
enum { WIDTH, HEIGHT, OFFSET_X, OFFSET_Y, MIN_X, MAX_X, MIN_Y, MAX_Y, MIN_Z, MAX_Z, RADIUS, EXTENT, AMBIENT, CONTRAST,
	FLAGS, GROUPS, FIGURES };

typedef struct {
	int used;
	jint figure[FIGURES];
} Handle;

static Handle *handles;
static jlong capacity;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* A new handle (1 and up) with every figure 0. */
static jlong newHandle(void) {
	pthread_mutex_lock(&lock);
	jlong id = 0;
	while (id < capacity && handles[id].used)
		id++;
	if (id == capacity) {
		jlong grown = capacity == 0 ? 256 : capacity * 2;
		Handle *table = realloc(handles, grown * sizeof(Handle));
		if (table == NULL) {
			pthread_mutex_unlock(&lock);
			return 0;
		}
		memset(table + capacity, 0, (grown - capacity) * sizeof(Handle));
		handles = table;
		capacity = grown;
	}
	memset(&handles[id], 0, sizeof(Handle));
	handles[id].used = 1;
	pthread_mutex_unlock(&lock);
	return id + 1;
}

static Handle *find(jlong id) {
	return id > 0 && id <= capacity && handles[id - 1].used ? &handles[id - 1] : NULL;
}

static jint figure(jlong id, int which) {
	pthread_mutex_lock(&lock);
	Handle *handle = find(id);
	jint value = handle != NULL ? handle->figure[which] : 0;
	pthread_mutex_unlock(&lock);
	return value;
}

static void release(jlong id) {
	pthread_mutex_lock(&lock);
	Handle *handle = find(id);
	if (handle != NULL)
		handle->used = 0;
	pthread_mutex_unlock(&lock);
}

static jfieldID idField(JNIEnv *env, jobject object) {
	jclass type = (*env)->GetObjectClass(env, object);
	return (*env)->GetFieldID(env, type, "nativeid", "J");
}

static jlong idOf(JNIEnv *env, jobject object) {
	return (*env)->GetLongField(env, object, idField(env, object));
}

/* Makes a handle for object (its nativeid) with width, height and offsets; answers the handle. */
static jlong make(JNIEnv *env, jobject object, jint width, jint height, jint offsetX, jint offsetY) {
	jlong id = newHandle();
	Handle *handle = find(id);
	if (handle != NULL) {
		handle->figure[WIDTH] = width;
		handle->figure[HEIGHT] = height;
		handle->figure[OFFSET_X] = offsetX;
		handle->figure[OFFSET_Y] = offsetY;
	}
	(*env)->SetLongField(env, object, idField(env, object), id);
	return id;
}

#define THIS JNIEnv *env, jobject self
#define NOTHING(name, ...) JNIEXPORT void JNICALL Java_##name(THIS, __VA_ARGS__) {}
#define FREE_SELF(type) JNIEXPORT void JNICALL Java_##type##_w(THIS, jboolean enable) { release(idOf(env, self)); }

/* The toolkit. */
JNIEXPORT void JNICALL Java_oa_ja(THIS, jint width, jint height) { make(env, self, width, height, 0, 0); }
NOTHING(oa_ua, jlong texture, jint x1, jint y1, jint x2, jint y2, jint colour, jint mode, jint xOffset, jint yOffset)

/* Layers, surfaces and the shadow rectangles of a model. */
JNIEXPORT void JNICALL Java_ya_aa(THIS, jobject context, jint mode) { make(env, self, 0, 0, 0, 0); }
FREE_SELF(ya)
JNIEXPORT void JNICALL Java_ya_ga(THIS) {}
JNIEXPORT void JNICALL Java_ya_r(THIS) {}
JNIEXPORT void JNICALL Java_xa_r(THIS, jint width, jint height) { make(env, self, width, height, 0, 0); }
JNIEXPORT void JNICALL Java_xa_va(THIS, jlong id, jboolean enable) { release(id); }
NOTHING(wa_X, jlong context, jlong model, jlong buffer, jint x, jint y, jint width, jint height, jint opacity, jint colour, jboolean clamp, jboolean fill)
NOTHING(wa_Z, jlong context, jlong model, jlong buffer, jint x, jint y, jint width, jint height, jint opacity, jint colour, jboolean clamp, jboolean fill)
FREE_SELF(NativeResource2)

/* Sprites: the size they were made with (a sprite of an archive entry sits at its offsets in its frame). */
JNIEXPORT void JNICALL Java_NativeRasterizer_EA(THIS, jobject context, jint width, jint height) { make(env, self, width, height, 0, 0); }
JNIEXPORT void JNICALL Java_NativeRasterizer_h(THIS, jobject context, jint width, jint height, jint x, jint y, jboolean blend) {
	make(env, self, width, height, 0, 0);
}
JNIEXPORT void JNICALL Java_NativeRasterizer_ma(THIS, jobject context, jintArray palette, jbyteArray indices, jbyteArray alphas, jint width,
		jint height, jint offsetX, jint offsetY) {
	make(env, self, width, height, offsetX, offsetY);
}
JNIEXPORT void JNICALL Java_NativeRasterizer_ua(THIS, jobject context, jintArray pixels, jint width, jint height, jint offset, jint stride,
		jboolean blend) {
	make(env, self, width, height, 0, 0);
}
JNIEXPORT jint JNICALL Java_NativeRasterizer_I(THIS, jlong id) { return figure(id, OFFSET_X) + figure(id, WIDTH); }
JNIEXPORT jint JNICALL Java_NativeRasterizer_M(THIS, jlong id) { return figure(id, OFFSET_Y) + figure(id, HEIGHT); }
JNIEXPORT jint JNICALL Java_NativeRasterizer_JA(THIS, jlong id) { return figure(id, WIDTH); }
JNIEXPORT jint JNICALL Java_NativeRasterizer_wa(THIS, jlong id) { return figure(id, HEIGHT); }
NOTHING(NativeRasterizer_N, jlong id, jint x, jint y, jint colour)
NOTHING(NativeRasterizer_UA, jlong id, jfloat x, jfloat y, jfloat w, jfloat h, jfloat u, jfloat v, jint colour, jlong texture, jint srcX, jint srcY)
NOTHING(NativeRasterizer_P, jlong id, jint x, jint y, jint x2, jint y2, jint colour, jint alpha, jint width)
NOTHING(NativeRasterizer_RA, jlong id, jint x, jint y, jint w, jint h, jint u, jint v, jint colour, jint alpha)
NOTHING(NativeRasterizer_YA, jlong id, jint x, jint y, jint w, jint h, jint left, jint top)
NOTHING(NativeRasterizer_V, jlong id, jint x, jint y, jlong texture, jint srcX, jint srcY)
NOTHING(NativeRasterizer_W, jlong id, jint x, jint y, jint length, jint colour, jint alpha)
NOTHING(NativeRasterizer_CA, jlong id, jintArray palette)
NOTHING(NativeRasterizer_b, jlong id, jfloat x, jfloat y, jfloat w, jfloat h, jfloat u, jfloat v, jint colour, jint alpha, jint srcX, jint srcY)
NOTHING(NativeRasterizer_A, jlong id, jint x, jint y, jint w, jint h)
JNIEXPORT void JNICALL Java_NativeRasterizer_R(THIS, jlong id, jboolean enable) { release(id); }

/* Transforms (masks). */
JNIEXPORT void JNICALL Java_NativeMask_la(THIS) { make(env, self, 0, 0, 0, 0); }
NOTHING(NativeMask_w, jlong id, jintArray values)
NOTHING(NativeMask_J, jlong id, jint value)
NOTHING(NativeMask_za, jlong id, jint value)
NOTHING(NativeMask_VA, jlong id, jint value)
NOTHING(NativeMask_NA, jlong id, jint value)
NOTHING(NativeMask_m, jlong id, jint value)
NOTHING(NativeMask_t, jlong id, jint value)
NOTHING(NativeMask_FA, jlong id, jint x, jint y, jint z)
NOTHING(NativeMask_P, jlong id, jint x, jint y, jint w, jint h, jint colour, jint alpha)
NOTHING(NativeMask_XA, jlong id, jint x, jint y, jint z, jintArray out)
JNIEXPORT void JNICALL Java_NativeMask_u(THIS, jlong id) {}
NOTHING(NativeMask_a, jlong id, jint x, jint y, jint z)
NOTHING(NativeMask_va, jlong id, jint x, jint y, jint z, jintArray out)
NOTHING(NativeMask_b, jlong id, jint x, jint y, jint z, jintArray out)
NOTHING(NativeMask_l, jlong id, jlong other)
JNIEXPORT void JNICALL Java_NativeMask_AA(THIS, jlong id, jboolean enable) { release(id); }

/* Fonts and textures. */
JNIEXPORT void JNICALL Java_NativeGlyphRun_S(THIS, jobject context, jobject sprites, jobjectArray pixels, jintArray palette, jintArray widths,
		jintArray xOffsets, jintArray yOffsets, jintArray heights) {
	make(env, self, 0, 0, 0, 0);
}
NOTHING(NativeGlyphRun_PA, jchar c, jint x, jint y, jint colour, jboolean blend, jobject texture, jint srcX, jint srcY)
NOTHING(NativeGlyphRun_fa, jchar c, jint x, jint y, jint colour, jboolean blend)
FREE_SELF(NativeGlyphRun)
JNIEXPORT void JNICALL Java_NativeModel_JA(THIS, jobject context, jobject sprites, jobjectArray pixels, jintArray offsetsX, jintArray offsetsY,
		jintArray widths, jintArray heights) {
	make(env, self, 0, 0, 0, 0);
}
NOTHING(NativeModel_NA, jchar c, jint x, jint y, jint colour, jboolean blend, jobject texture, jint srcX, jint srcY)
NOTHING(NativeModel_fa, jchar c, jint x, jint y, jint colour, jboolean blend)
FREE_SELF(NativeModel)
JNIEXPORT void JNICALL Java_NativeTexture_ma(THIS, jobject context, jobject sprites, jint width, jint height, jintArray pixels, jintArray palette) {
	make(env, self, width, height, 0, 0);
}
FREE_SELF(NativeTexture)

/* Models: the bounds, radii, lighting and flags they were made with; a translation moves the bounds. */
JNIEXPORT void JNICALL Java_NativeModel2_oa(THIS, jobject context) { make(env, self, 0, 0, 0, 0); }
JNIEXPORT void JNICALL Java_NativeModel2_R(THIS, jobject context, jobject sprites, jint vertexCount, jint labelCount, jintArray vertexX,
		jintArray vertexY, jintArray vertexZ, jintArray labels, jshortArray labelMasks, jint faceCount, jshortArray faceA, jshortArray faceB,
		jshortArray faceC, jbyteArray faceTypes, jbyteArray priorities, jbyteArray alphas, jbyteArray textureCoords, jshortArray colours,
		jshortArray textures, jintArray faceLabels, jbyte priority, jshortArray groups, jint texturedCount, jbyteArray texturedTypes,
		jshortArray texturedP, jshortArray texturedM, jshortArray texturedN, jintArray scaleX, jintArray scaleY, jintArray scaleZ,
		jbyteArray rotation, jbyteArray direction, jintArray speed, jintArray transU, jintArray transV, jintArray positions,
		jint cornerCount, jint nodeCount, jint ambient, jint contrast, jint flags, jint detail, jintArray regionData) {
	jlong id = make(env, self, 0, 0, 0, 0);
	jint bounds[6] = { 0, 0, 0, 0, 0, 0 };
	double radius = 0, extent = 0;
	jintArray axes[3] = { vertexX, vertexY, vertexZ };
	jint *values[3] = { NULL, NULL, NULL };
	for (int axis = 0; axis < 3; axis++)
		values[axis] = axes[axis] != NULL ? (*env)->GetIntArrayElements(env, axes[axis], NULL) : NULL;
	for (jint i = 0; values[0] != NULL && values[1] != NULL && values[2] != NULL && i < vertexCount; i++) {
		for (int axis = 0; axis < 3; axis++) {
			jint v = values[axis][i];
			if (i == 0 || v < bounds[axis * 2])
				bounds[axis * 2] = v;
			if (i == 0 || v > bounds[axis * 2 + 1])
				bounds[axis * 2 + 1] = v;
		}
		double x = values[0][i], y = values[1][i], z = values[2][i];
		if (sqrt(x * x + z * z) > radius)
			radius = sqrt(x * x + z * z);
		if (sqrt(x * x + y * y + z * z) > extent)
			extent = sqrt(x * x + y * y + z * z);
	}
	for (int axis = 0; axis < 3; axis++)
		if (values[axis] != NULL)
			(*env)->ReleaseIntArrayElements(env, axes[axis], values[axis], JNI_ABORT);
	pthread_mutex_lock(&lock);
	Handle *handle = find(id);
	if (handle != NULL) {
		memcpy(&handle->figure[MIN_X], bounds, sizeof(bounds));
		handle->figure[RADIUS] = (jint) ceil(radius);
		handle->figure[EXTENT] = (jint) ceil(extent);
		handle->figure[AMBIENT] = ambient;
		handle->figure[CONTRAST] = contrast;
		handle->figure[FLAGS] = flags;
		handle->figure[GROUPS] = nodeCount > 0;
	}
	pthread_mutex_unlock(&lock);
}
#define MODEL_FIGURE(name, which) JNIEXPORT jint JNICALL Java_NativeModel2_##name(THIS) { return figure(idOf(env, self), which); }
MODEL_FIGURE(V, MIN_X)
MODEL_FIGURE(RA, MAX_X)
MODEL_FIGURE(fa, MIN_Y)
MODEL_FIGURE(EA, MAX_Y)
MODEL_FIGURE(G, MIN_Z)
MODEL_FIGURE(na, MAX_Z)
MODEL_FIGURE(ma, RADIUS)
MODEL_FIGURE(HA, EXTENT)
MODEL_FIGURE(WA, AMBIENT)
MODEL_FIGURE(da, CONTRAST)
MODEL_FIGURE(ua, FLAGS)
JNIEXPORT jboolean JNICALL Java_NativeModel2_NA(THIS) { return figure(idOf(env, self), GROUPS) != 0; }
JNIEXPORT jboolean JNICALL Java_NativeModel2_F(THIS) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_NativeModel2_r(THIS) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_NativeModel2_H(THIS, jint x, jint y, jint z) {
	pthread_mutex_lock(&lock);
	Handle *handle = find(idOf(env, self));
	if (handle != NULL) {
		jint move[3] = { x, y, z };
		for (int axis = 0; axis < 3; axis++) {
			handle->figure[MIN_X + axis * 2] += move[axis];
			handle->figure[MIN_X + axis * 2 + 1] += move[axis];
		}
	}
	pthread_mutex_unlock(&lock);
}
JNIEXPORT jobject JNICALL Java_NativeModel2_ba(THIS, jobject state) { return state; }
NOTHING(NativeModel2_a, jint value)
NOTHING(NativeModel2_aa, jshort first, jshort second)
NOTHING(NativeModel2_C, jint value)
NOTHING(NativeModel2_E, jlong mask, jint mode, jboolean flag)
NOTHING(NativeModel2_FA, jint value)
NOTHING(NativeModel2_I, jint face, jintArray values, jint x, jint y, jint z, jboolean flag, jint colour, jintArray out)
NOTHING(NativeModel2_ia, jshort first, jshort second)
NOTHING(NativeModel2_k, jint value)
NOTHING(NativeModel2_l, jlong id, jint face, jintArray values, jint x, jint y, jint z, jint colour, jboolean flag)
NOTHING(NativeModel2_LA, jint value)
NOTHING(NativeModel2_O, jint x, jint y, jint z)
NOTHING(NativeModel2_p, jint x, jint y, jobject first, jobject second, jint offsetX, jint offsetY, jint mode)
NOTHING(NativeModel2_P, jint x, jint y, jint z, jint colour)
NOTHING(NativeModel2_s, jint value)
JNIEXPORT void JNICALL Java_NativeModel2_v(THIS) {}
NOTHING(NativeModel2_VA, jint value)
JNIEXPORT void JNICALL Java_NativeModel2_wa(THIS) {}
NOTHING(NativeModel2_ZA, jobject first, jobject second, jint mode, jboolean flag, jboolean merge)
FREE_SELF(NativeModel2)
