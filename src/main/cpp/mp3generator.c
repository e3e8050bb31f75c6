/*
 * libmp3generator: the native side of Mp3Generator (the MP3 export of a recording).
 *
 * Init takes the paths and the title, LoadSound decodes each sample the keys name (Ogg Vorbis
 * assets, read through the generator's context), Start opens the temporary WAV and starts the
 * clock. Mp3Generator plays the recording back in time, so each SoundPlay, StopString or MuteAll
 * first mixes into the WAV everything that sounded up to now, then starts or stops the voices.
 * Finish mixes up to now, closes the WAV and encodes it to MP3 with LAME; Cancel deletes the WAV.
 *
 * Time is android.os.SystemClock.uptimeMillis(), the clock the recording's playback is posted on.
 * A mixer channel (a string 1..5, or 99 for the loop) sounds one sample at a time: a new note on it
 * replaces the one before, and each sample plays once, at its rate (pitch) by resampling.
 */
#include <jni.h>
#include <lame/lame.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <vorbis/vorbisfile.h>

#define RATE 44100	/* the WAV's and the MP3's sample rate; the WAV is 16-bit stereo */
#define SLOTS 100	/* sample keys 0..99 (notes 2..44, loop 99), mixer channels 0..99 */
#define LOOP_CHANNEL 99	/* MuteAll stops the strings and lets the loop play on */
#define BLOCK 4096	/* frames mixed or encoded at a time */

typedef struct {
	short *pcm;
	long frames;
	int channels;
	long rate;
} Sample;

typedef struct {
	Sample *sample;	/* NULL: the channel is silent */
	double pos;	/* in the sample's frames */
	double step;	/* sample frames per WAV frame */
} Voice;

static Sample samples[SLOTS];
static Voice voices[SLOTS];
static char *wavPath, *mp3Path, *artist;
static FILE *wav;
static long long written;	/* frames in the WAV so far */
static jlong startTime;
static jclass clockClass;
static jmethodID uptimeMillis;

static char *copyString(JNIEnv *env, jstring s)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static void release(JNIEnv *env)
{
	for (int i = 0; i < SLOTS; i++) {
		free(samples[i].pcm);
		samples[i].pcm = NULL;
		voices[i].sample = NULL;
	}
	if (wav != NULL) {
		fclose(wav);
		wav = NULL;
	}
	free(wavPath);
	free(mp3Path);
	free(artist);
	wavPath = mp3Path = artist = NULL;
	if (clockClass != NULL) {
		(*env)->DeleteGlobalRef(env, clockClass);
		clockClass = NULL;
	}
}

static jlong now(JNIEnv *env)
{
	return (*env)->CallStaticLongMethod(env, clockClass, uptimeMillis);
}

/* --- the samples: asset bytes from the context's AssetManager, decoded by libvorbisfile --- */

typedef struct {
	unsigned char *data;
	long size, pos;
} Memory;

static size_t memoryRead(void *ptr, size_t size, size_t count, void *source)
{
	Memory *m = source;
	size_t n = size == 0 ? 0 : (size_t)(m->size - m->pos) / size;
	if (n > count)
		n = count;
	memcpy(ptr, m->data + m->pos, n * size);
	m->pos += n * size;
	return n;
}

static int memorySeek(void *source, ogg_int64_t offset, int whence)
{
	Memory *m = source;
	long pos = whence == SEEK_SET ? offset : whence == SEEK_CUR ? m->pos + offset : m->size + offset;
	if (pos < 0 || pos > m->size)
		return -1;
	m->pos = pos;
	return 0;
}

static long memoryTell(void *source)
{
	return ((Memory *)source)->pos;
}

static jobject callObject(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject arg)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	return (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, cls, name, sig), arg);
}

/* The whole asset, or NULL when it can't be opened. */
static unsigned char *readAsset(JNIEnv *env, jobject thiz, jstring path, long *size)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jobject context = (*env)->GetObjectField(env, thiz,
			(*env)->GetFieldID(env, cls, "context", "Landroid/content/Context;"));
	jobject assets = callObject(env, context, "getAssets", "()Landroid/content/res/AssetManager;", NULL);
	jobject in = callObject(env, assets, "open", "(Ljava/lang/String;)Ljava/io/InputStream;", path);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jclass inClass = (*env)->GetObjectClass(env, in);
	jmethodID read = (*env)->GetMethodID(env, inClass, "read", "([B)I");
	jbyteArray chunk = (*env)->NewByteArray(env, BLOCK);
	unsigned char *data = NULL;
	jint n;
	*size = 0;
	while ((n = (*env)->CallIntMethod(env, in, read, chunk)) > 0) {
		data = realloc(data, *size + n);
		(*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *)data + *size);
		*size += n;
	}
	(*env)->ExceptionClear(env);
	(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, inClass, "close", "()V"));
	(*env)->ExceptionClear(env);
	return data;
}

static void decode(Memory *m, Sample *s)
{
	ov_callbacks callbacks = { memoryRead, memorySeek, NULL, memoryTell };
	OggVorbis_File vf;
	if (ov_open_callbacks(m, &vf, NULL, 0, callbacks) != 0)
		return;
	vorbis_info *info = ov_info(&vf, -1);
	s->channels = info->channels;
	s->rate = info->rate;
	s->frames = 0;
	long bytes = 0, n;
	char buffer[BLOCK];
	int section;
	while ((n = ov_read(&vf, buffer, sizeof buffer, 0, 2, 1, &section)) > 0) {
		s->pcm = realloc(s->pcm, bytes + n);
		memcpy((char *)s->pcm + bytes, buffer, n);
		bytes += n;
	}
	s->frames = bytes / 2 / s->channels;
	ov_clear(&vf);
}

/* --- the mix --- */

static short clip(long v)
{
	return v > 32767 ? 32767 : v < -32768 ? -32768 : (short)v;
}

/* Linear interpolation between the frames around pos. */
static long sampleAt(Sample *s, double pos, int channel)
{
	long i = (long)pos;
	double f = pos - i;
	int c = channel < s->channels ? channel : 0;
	long a = s->pcm[i * s->channels + c];
	long b = i + 1 < s->frames ? s->pcm[(i + 1) * s->channels + c] : 0;
	return (long)(a + (b - a) * f);
}

/* Mixes the voices into the WAV up to this time (ms since Start). */
static void mixUntil(jlong time)
{
	long long target = (long long)time * RATE / 1000;
	short out[BLOCK * 2];
	while (wav != NULL && written < target) {
		long frames = target - written < BLOCK ? (long)(target - written) : BLOCK;
		for (long f = 0; f < frames; f++) {
			long left = 0, right = 0;
			for (int c = 0; c < SLOTS; c++) {
				Voice *v = &voices[c];
				if (v->sample == NULL)
					continue;
				left += sampleAt(v->sample, v->pos, 0);
				right += sampleAt(v->sample, v->pos, 1);
				v->pos += v->step;
				if (v->pos >= v->sample->frames)
					v->sample = NULL;
			}
			out[f * 2] = clip(left);
			out[f * 2 + 1] = clip(right);
		}
		fwrite(out, sizeof(short) * 2, frames, wav);
		written += frames;
	}
}

static void put32(unsigned char *p, unsigned long v)
{
	p[0] = v;
	p[1] = v >> 8;
	p[2] = v >> 16;
	p[3] = v >> 24;
}

/* The 44-byte header of a 16-bit stereo PCM WAV with this many bytes of data. */
static void writeHeader(FILE *f, unsigned long dataBytes)
{
	unsigned char h[44] = "RIFF----WAVEfmt ";
	put32(h + 4, 36 + dataBytes);
	put32(h + 16, 16);
	put32(h + 20, 1 | 2 << 16);	/* PCM, 2 channels */
	put32(h + 24, RATE);
	put32(h + 28, RATE * 4);
	put32(h + 32, 4 | 16 << 16);	/* 4 bytes a frame, 16 bits */
	memcpy(h + 36, "data", 4);
	put32(h + 40, dataBytes);
	fseek(f, 0, SEEK_SET);
	fwrite(h, 1, sizeof h, f);
}

/* The WAV's data as MP3, with the artist in its ID3 tag; a failed MP3 is removed. */
static void encode(void)
{
	FILE *in = fopen(wavPath, "rb");
	FILE *out = fopen(mp3Path, "w+b");
	int result = -1;
	if (in != NULL && out != NULL) {
		lame_global_flags *lame = lame_init();
		lame_set_in_samplerate(lame, RATE);
		lame_set_num_channels(lame, 2);
		id3tag_init(lame);
		id3tag_set_artist(lame, artist);
		if (lame_init_params(lame) == 0) {
			short pcm[BLOCK * 2];
			unsigned char mp3[BLOCK * 5 / 4 + 7200];
			size_t frames;
			int n = 0;
			fseek(in, 44, SEEK_SET);
			while (n >= 0 && (frames = fread(pcm, sizeof(short) * 2, BLOCK, in)) > 0) {
				n = lame_encode_buffer_interleaved(lame, pcm, (int)frames, mp3, sizeof mp3);
				fwrite(mp3, 1, n > 0 ? n : 0, out);
			}
			if (n >= 0 && (n = lame_encode_flush(lame, mp3, sizeof mp3)) >= 0) {
				fwrite(mp3, 1, n, out);
				lame_mp3_tags_fid(lame, out);
				result = 0;
			}
		}
		lame_close(lame);
	}
	if (in != NULL)
		fclose(in);
	if (out != NULL) {
		fclose(out);
		if (result != 0)
			remove(mp3Path);
	}
}

/* --- JNI --- */

JNIEXPORT void JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorInit(JNIEnv *env,
		jobject thiz, jstring nomeWav, jstring nomeMp3, jstring appName)
{
	release(env);
	wavPath = copyString(env, nomeWav);
	mp3Path = copyString(env, nomeMp3);
	artist = copyString(env, appName);
	clockClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "android/os/SystemClock"));
	uptimeMillis = (*env)->GetStaticMethodID(env, clockClass, "uptimeMillis", "()J");
}

JNIEXPORT void JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorLoadSound(JNIEnv *env,
		jobject thiz, jint key, jstring sfxFile)
{
	if (key < 0 || key >= SLOTS)
		return;
	Memory m = { NULL, 0, 0 };
	m.data = readAsset(env, thiz, sfxFile, &m.size);
	if (m.data != NULL) {
		free(samples[key].pcm);
		samples[key].pcm = NULL;
		decode(&m, &samples[key]);
		free(m.data);
	}
}

JNIEXPORT void JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorStart(JNIEnv *env,
		jobject thiz)
{
	wav = fopen(wavPath, "w+b");
	if (wav != NULL)
		writeHeader(wav, 0);
	written = 0;
	startTime = now(env);
}

JNIEXPORT jint JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorSoundPlay(JNIEnv *env,
		jobject thiz, jint key, jint channel, jfloat rate)
{
	mixUntil(now(env) - startTime);
	if (key < 0 || key >= SLOTS || samples[key].pcm == NULL || channel < 0 || channel >= SLOTS)
		return -1;
	Voice *v = &voices[channel];
	v->sample = &samples[key];
	v->pos = 0;
	v->step = (double)samples[key].rate * rate / RATE;
	return 0;
}

JNIEXPORT jint JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorStopString(JNIEnv *env,
		jobject thiz, jint channel)
{
	mixUntil(now(env) - startTime);
	if (channel < 0 || channel >= SLOTS)
		return -1;
	voices[channel].sample = NULL;
	return 0;
}

JNIEXPORT void JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorMuteAll(JNIEnv *env,
		jobject thiz)
{
	mixUntil(now(env) - startTime);
	for (int c = 0; c < SLOTS; c++) {
		if (c != LOOP_CHANNEL)
			voices[c].sample = NULL;
	}
}

JNIEXPORT void JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorCancel(JNIEnv *env,
		jobject thiz)
{
	if (wav != NULL) {
		fclose(wav);
		wav = NULL;
	}
	if (wavPath != NULL)
		remove(wavPath);
	release(env);
}

JNIEXPORT void JNICALL Java_br_com_dalvelio_realbass_Mp3Generator_mp3GeneratorFinish(JNIEnv *env,
		jobject thiz)
{
	if (wav != NULL) {
		mixUntil(now(env) - startTime);
		writeHeader(wav, (unsigned long)(written * 4));
		fclose(wav);
		wav = NULL;
		encode();
	}
	release(env);
}
