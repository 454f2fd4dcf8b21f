/*
 * libzflash.so: the ZMODEM engine behind taldario.zmodem.ZModem.
 *
 * A single-file ZMODEM sender and receiver (CRC-16 hex and ZBIN headers, CRC-16 data
 * subpackets, ZDLE escaping) that interoperates with lrzsz's sz/rz. The Java side feeds
 * incoming bytes to zmodemRx, calls zmodemTimer every 100 ms and gets the outgoing bytes
 * through zmodem_write. State is global (one session at a time) and guarded by a mutex;
 * the completion/timeout callbacks are made after releasing it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ZPAD '*'
#define ZDLE 0x18
#define ZBIN 'A'
#define ZHEX 'B'
#define XON 0x11
#define XOFF 0x13
enum { ZRQINIT, ZRINIT, ZSINIT, ZACK, ZFILE, ZSKIP, ZNAK, ZABORT, ZFIN, ZRPOS, ZDATA, ZEOF };
#define ZCRCE 'h' /* end of frame, no ack */
#define ZCRCG 'i' /* more follows, no ack */
#define ZCRCQ 'j' /* more follows, ack */
#define ZCRCW 'k' /* end of frame, ack */
#define ZRUB0 'l'
#define ZRUB1 'm'
#define CANFDX 0x01
#define CANOVIO 0x02
#define ESCCTL 0x40 /* receiver wants all control characters escaped */
#define ZCBIN 1
#define BLK 1024      /* subpacket size we send */
#define MAXSUB 8192   /* largest subpacket we accept */
#define RESEND_TICKS 10 /* 10 x 100 ms of silence -> resend */
#define MAX_RETRIES 10

/* session states: S_* sender, R_* receiver */
enum { IDLE, S_RQINIT, S_FILE, S_DATA, S_FIN, R_INIT, R_DATA, ABORTED };
/* parser states */
enum { P_HUNT, P_HEX, P_BIN, P_DATA };
/* what the data subpacket being read belongs to */
enum { D_INFO, D_SINIT, D_FILE };
/* callback to make once the mutex is released */
enum { EV_NONE, EV_COMPLETE, EV_RXCOMPLETE, EV_TIMEOUT };
static const char *const evname[] = { 0, "zmodem_complete", "zmodem_RXcomplete", "zmodem_evt_timeout" };

typedef struct { JNIEnv *env; jobject obj; } J; /* the current call's env + object */

static pthread_mutex_t mtx;
static pthread_once_t once = PTHREAD_ONCE_INIT;
static jobject owner; /* global ref to the ZModem object running the session */
static int state, ps, dmode, esc, cans, lastraw, ticks, retries, evt;
static int hn, dn, dend, cn, crlf, escctl;
static unsigned char hbuf[8], dbuf[MAXSUB + 4];
static FILE *fp;
static long fsize, pos;
static char path[1024];
static const char *bname = path; /* basename of path */
static unsigned char obuf[4096];
static int on;

static void init_mutex(void)
{
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&mtx, &a);
    pthread_mutexattr_destroy(&a);
}

static void lock(void)
{
    pthread_once(&once, init_mutex);
    pthread_mutex_lock(&mtx);
}

/* Calls a void method of the Java object; clears any exception it throws. */
static void call(J *j, const char *name, const char *sig, ...)
{
    JNIEnv *e = j->env;
    jclass c = (*e)->GetObjectClass(e, j->obj);
    jmethodID m = c ? (*e)->GetMethodID(e, c, name, sig) : NULL;
    if (m) {
        va_list ap;
        va_start(ap, sig);
        (*e)->CallVoidMethodV(e, j->obj, m, ap);
        va_end(ap);
    }
    if ((*e)->ExceptionCheck(e)) {
        (*e)->ExceptionDescribe(e);
        (*e)->ExceptionClear(e);
    }
    if (c)
        (*e)->DeleteLocalRef(e, c);
}

/* Releases the mutex, then makes the pending completion/timeout callback. */
static void unlock_fire(J *j)
{
    int e = evt;
    evt = EV_NONE;
    pthread_mutex_unlock(&mtx);
    if (e)
        call(j, evname[e], "()V");
}

static int mine(J *j)
{
    return owner && (*j->env)->IsSameObject(j->env, owner, j->obj);
}

/* ---- output ---- */

static void flush(J *j)
{
    JNIEnv *e = j->env;
    jbyteArray a;
    if (!on)
        return;
    a = (*e)->NewByteArray(e, on);
    if (a) {
        (*e)->SetByteArrayRegion(e, a, 0, on, (const jbyte *)obuf);
        call(j, "zmodem_write", "([B)V", a);
        (*e)->DeleteLocalRef(e, a);
    } else if ((*e)->ExceptionCheck(e)) {
        (*e)->ExceptionClear(e);
    }
    on = 0;
}

static void put(J *j, int c)
{
    if (on >= (int)sizeof obuf)
        flush(j);
    obuf[on++] = (unsigned char)c;
}

/* ZDLE-escapes ZDLE, DLE, XON, XOFF, CR and their 0x80 variants (all controls if ESCCTL). */
static void putesc(J *j, int c)
{
    c &= 0xff;
    switch (c & 0x7f) {
    case ZDLE: case 0x10: case XON: case XOFF: case 0x0d:
        put(j, ZDLE);
        c ^= 0x40;
        break;
    default:
        if (escctl && !(c & 0x60)) {
            put(j, ZDLE);
            c ^= 0x40;
        }
    }
    put(j, c);
}

static unsigned short crc16(unsigned short crc, int c)
{
    int i;
    crc ^= (unsigned short)((c & 0xff) << 8);
    for (i = 0; i < 8; i++)
        crc = (crc & 0x8000) ? (unsigned short)((crc << 1) ^ 0x1021) : (unsigned short)(crc << 1);
    return crc;
}

/* header bytes: type, then ZP0..ZP3 (position little-endian; ZF0 is the last byte) */
static void mkhdr(unsigned char *h, int type, long v)
{
    h[0] = (unsigned char)type;
    h[1] = (unsigned char)v;
    h[2] = (unsigned char)(v >> 8);
    h[3] = (unsigned char)(v >> 16);
    h[4] = (unsigned char)(v >> 24);
}

static void hexhdr(J *j, int type, long v)
{
    unsigned char h[5];
    unsigned short crc = 0;
    char s[32];
    int i, n;
    mkhdr(h, type, v);
    for (i = 0; i < 5; i++)
        crc = crc16(crc, h[i]);
    n = sprintf(s, "**\030B%02x%02x%02x%02x%02x%04x\r\212", h[0], h[1], h[2], h[3], h[4], crc);
    for (i = 0; i < n; i++)
        put(j, s[i]);
    if (type != ZFIN && type != ZACK)
        put(j, XON);
    flush(j);
}

static void binhdr(J *j, int type, long v)
{
    unsigned char h[5];
    unsigned short crc = 0;
    int i;
    mkhdr(h, type, v);
    put(j, ZPAD);
    put(j, ZDLE);
    put(j, ZBIN);
    for (i = 0; i < 5; i++) {
        crc = crc16(crc, h[i]);
        putesc(j, h[i]);
    }
    putesc(j, crc >> 8);
    putesc(j, crc);
}

static void subpkt(J *j, const unsigned char *d, int n, int end)
{
    unsigned short crc = 0;
    int i;
    for (i = 0; i < n; i++) {
        crc = crc16(crc, d[i]);
        putesc(j, d[i]);
    }
    put(j, ZDLE);
    put(j, end);
    crc = crc16(crc, end);
    putesc(j, crc >> 8);
    putesc(j, crc);
    if (end == ZCRCW)
        put(j, XON);
}

static void sendcan(J *j)
{
    int i;
    for (i = 0; i < 18; i++)
        put(j, i < 8 ? ZDLE : 8);
    flush(j);
}

static void progress(J *j)
{
    call(j, "zmodem_FilePosSize", "(II)V", (jint)pos, (jint)fsize);
}

static void closefile(void)
{
    if (fp) fclose(fp);
    fp = NULL;
}

/* Local file error: abort the peer and report it to the app as a timeout. */
static void fail(J *j)
{
    sendcan(j);
    closefile();
    state = IDLE;
    evt = EV_TIMEOUT;
}

static void reset(void)
{
    closefile();
    state = IDLE;
    ps = P_HUNT;
    esc = cans = lastraw = ticks = retries = crlf = escctl = 0;
    pos = fsize = 0;
    on = 0;
}

/* ---- sender ---- */

static void sendzfile(J *j)
{
    char info[sizeof path + 32];
    int n = (int)strlen(bname) + 1;
    memcpy(info, bname, (size_t)n);
    n += sprintf(info + n, "%ld", fsize) + 1;
    binhdr(j, ZFILE, (long)ZCBIN << 24);
    subpkt(j, (unsigned char *)info, n, ZCRCW);
    flush(j);
}

/* Streams the file from offset 'from' in one ZDATA frame, then ZEOF. */
static void senddata(J *j, long from)
{
    unsigned char b[BLK];
    int n, end;
    if (from < 0 || from > fsize || fseek(fp, from, SEEK_SET) != 0) {
        from = 0;
        fseek(fp, 0, SEEK_SET);
    }
    pos = from;
    binhdr(j, ZDATA, pos);
    do {
        n = (int)fread(b, 1, BLK, fp);
        pos += n;
        end = (n < BLK || pos >= fsize) ? ZCRCE : ZCRCG;
        subpkt(j, b, n, end);
        progress(j);
    } while (end == ZCRCG);
    binhdr(j, ZEOF, pos);
    flush(j);
    state = S_DATA;
    ticks = 0;
}

/* Resends what the peer should be answering, for the current state. */
static void resend(J *j)
{
    switch (state) {
    case S_RQINIT: hexhdr(j, ZRQINIT, 0); break;
    case S_FILE:   sendzfile(j); break;
    case S_DATA:   binhdr(j, ZEOF, pos); flush(j); break;
    case S_FIN:    hexhdr(j, ZFIN, 0); break;
    case R_INIT:   hexhdr(j, ZRINIT, (long)(CANFDX | CANOVIO) << 24); break;
    case R_DATA:   hexhdr(j, ZRPOS, pos); break;
    }
}

/* ---- receiver ---- */

static void startdata(int mode)
{
    ps = P_DATA;
    dmode = mode;
    dn = dend = cn = 0;
}

/* A complete data subpacket (end = ZCRCx), ok = CRC good. */
static void onsub(J *j, int end, int ok)
{
    char *p;
    ps = P_HUNT;
    if (!ok) { /* bad CRC: ask for the data again / for the header again */
        hexhdr(j, dmode == D_FILE ? ZRPOS : ZNAK, dmode == D_FILE ? pos : 0);
        return;
    }
    ticks = 0;
    if (dmode == D_SINIT) {
        hexhdr(j, ZACK, 1);
    } else if (dmode == D_INFO) {
        dbuf[dn] = 0;
        p = memchr(dbuf, 0, (size_t)dn);
        fsize = p ? atol(p + 1) : 0;
        if (!fp) {
            pos = 0;
            if (!(fp = fopen(path, "wb"))) {
                fail(j);
                return;
            }
        }
        state = R_DATA;
        retries = 0;
        hexhdr(j, ZRPOS, pos);
        progress(j);
    } else {
        if (fwrite(dbuf, 1, (size_t)dn, fp) != (size_t)dn) {
            fail(j);
            return;
        }
        pos += dn;
        retries = 0;
        progress(j);
        if (end == ZCRCQ || end == ZCRCW)
            hexhdr(j, ZACK, pos);
        if (end == ZCRCG || end == ZCRCQ)
            startdata(D_FILE);
    }
}

/* ---- header dispatch ---- */

static void onhdr(J *j, int t, long v)
{
    int rx = state == R_INIT || state == R_DATA;
    ticks = 0;
    ps = P_HUNT;
    switch (t) {
    case ZRINIT:
        if (state == S_RQINIT || state == S_DATA) {
            escctl = (v >> 24) & ESCCTL;
            state = state == S_RQINIT ? S_FILE : S_FIN;
            retries = 0;
            resend(j);
        }
        break;
    case ZRPOS:
        if (state == S_FILE || state == S_DATA) {
            retries = 0;
            senddata(j, v);
        }
        break;
    case ZSKIP:
        if (state == S_FILE || state == S_DATA) {
            state = S_FIN;
            resend(j);
        }
        break;
    case ZNAK:
        resend(j);
        break;
    case ZRQINIT:
        if (state == R_INIT)
            resend(j);
        break;
    case ZSINIT:
    case ZFILE:
        if (rx)
            startdata(t == ZFILE ? D_INFO : D_SINIT);
        break;
    case ZDATA:
        if (state == R_DATA) {
            if (v == pos)
                startdata(D_FILE);
            else
                hexhdr(j, ZRPOS, pos);
        }
        break;
    case ZEOF:
        if (state == R_DATA && v == pos) {
            closefile();
            state = R_INIT;
            retries = 0;
            resend(j);
        } else if (state == R_INIT) {
            resend(j);
        }
        break;
    case ZFIN:
        if (state == S_FIN) {
            put(j, 'O');
            put(j, 'O');
            flush(j);
            state = IDLE;
            evt = EV_COMPLETE;
        } else if (rx) {
            closefile();
            hexhdr(j, ZFIN, 0);
            state = IDLE;
            evt = EV_RXCOMPLETE;
        }
        break;
    }
}

static void hdrdone(J *j)
{
    unsigned short crc = 0;
    int i;
    ps = P_HUNT;
    for (i = 0; i < 7; i++) /* type, 4 bytes, CRC big-endian: remainder 0 when good */
        crc = crc16(crc, hbuf[i]);
    if (crc == 0)
        onhdr(j, hbuf[0], hbuf[1] | (long)hbuf[2] << 8 | (long)hbuf[3] << 16 | (long)hbuf[4] << 24);
}

/* ZDLE decoding: -1 nothing yet, 0..255 a byte, 0x100|c a frame end, 0x200 a bad escape. */
static int unesc(int c)
{
    if (!esc) {
        if (c == ZDLE)
            esc = 1;
        return (c == ZDLE || (c & 0x7f) == XON || (c & 0x7f) == XOFF) ? -1 : c;
    }
    if (c == ZDLE) return -1;
    esc = 0;
    if (c >= ZCRCE && c <= ZCRCW) return 0x100 | c;
    if (c == ZRUB0) return 0x7f;
    if (c == ZRUB1) return 0xff;
    return (c & 0x60) == 0x40 ? c ^ 0x40 : 0x200;
}

static int hexval(int c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

static void rxbyte(J *j, int c)
{
    int v;
    unsigned short crc;
    if (c == ZDLE) {
        if (++cans >= 5) { /* peer (or the app) aborted the session */
            closefile();
            state = ABORTED;
            ps = P_HUNT;
            ticks = 0;
            return;
        }
    } else {
        cans = 0;
    }
    if (crlf) { /* drop the CR LF after a hex header */
        if (crlf == 2 && (c & 0x7f) != 0x0d) {
            crlf = 0;
        } else {
            crlf--;
            lastraw = c;
            return;
        }
    }
    switch (ps) {
    case P_HUNT: /* ZPAD [ZPAD] ZDLE A|B; a lost leading ZPAD does not matter */
        if (lastraw == ZDLE && (c == ZBIN || c == ZHEX)) {
            ps = c == ZHEX ? P_HEX : P_BIN;
            hn = esc = 0;
        }
        break;
    case P_HEX:
        if ((v = hexval(c)) < 0) {
            ps = P_HUNT;
            break;
        }
        hbuf[hn / 2] = (unsigned char)((hn & 1) ? hbuf[hn / 2] | v : v << 4);
        if (++hn == 14) {
            crlf = 2;
            hdrdone(j);
        }
        break;
    case P_BIN:
        if ((v = unesc(c)) < 0)
            break;
        if (v > 0xff) {
            ps = P_HUNT;
            break;
        }
        hbuf[hn++] = (unsigned char)v;
        if (hn == 7)
            hdrdone(j);
        break;
    case P_DATA:
        if ((v = unesc(c)) < 0)
            break;
        if (!dend) {
            if (v >= 0x100 && v < 0x200)
                dend = v & 0xff;
            else if (v > 0xff || dn >= MAXSUB)
                onsub(j, 0, 0);
            else
                dbuf[dn++] = (unsigned char)v;
        } else if (v > 0xff) {
            onsub(j, 0, 0);
        } else {
            dbuf[dn + cn++] = (unsigned char)v;
            if (cn == 2) {
                int i;
                crc = 0;
                for (i = 0; i < dn; i++)
                    crc = crc16(crc, dbuf[i]);
                crc = crc16(crc16(crc16(crc, dend), dbuf[dn]), dbuf[dn + 1]);
                onsub(j, dend, crc == 0);
            }
        }
        break;
    }
    lastraw = c;
}

/* ---- JNI entry points ---- */

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_test(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
}

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_zmodemInit(JNIEnv *env, jobject obj)
{
    (void)env, (void)obj;
    lock();
    reset();
    pthread_mutex_unlock(&mtx);
}

static void setowner(JNIEnv *env, jobject obj, jstring name)
{
    const char *s = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    const char *b;
    if (owner)
        (*env)->DeleteGlobalRef(env, owner);
    owner = (*env)->NewGlobalRef(env, obj);
    snprintf(path, sizeof path, "%s", s ? s : "");
    b = strrchr(path, '/');
    bname = b ? b + 1 : path;
    if (s)
        (*env)->ReleaseStringUTFChars(env, name, s);
}

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_zmodemTx(JNIEnv *env, jobject obj, jstring name)
{
    J j = { env, obj };
    lock();
    reset();
    setowner(env, obj, name);
    fp = fopen(path, "rb");
    if (!fp) {
        evt = EV_TIMEOUT;
    } else {
        fseek(fp, 0, SEEK_END);
        fsize = ftell(fp);
        fseek(fp, 0, SEEK_SET);
        state = S_RQINIT;
        resend(&j);
    }
    unlock_fire(&j);
}

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_zmodemRecv(JNIEnv *env, jobject obj, jstring name)
{
    J j = { env, obj };
    lock();
    reset();
    setowner(env, obj, name);
    state = R_INIT;
    resend(&j);
    unlock_fire(&j);
}

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_zmodemRx(JNIEnv *env, jobject obj, jbyteArray buf, jint len)
{
    J j = { env, obj };
    jbyte *b;
    jint i, n;
    if (!buf || len <= 0)
        return;
    n = (*env)->GetArrayLength(env, buf);
    if (len > n)
        len = n;
    if (!(b = malloc((size_t)len)))
        return;
    (*env)->GetByteArrayRegion(env, buf, 0, len, b);
    lock();
    if (mine(&j))
        for (i = 0; i < len && state != IDLE && state != ABORTED; i++)
            rxbyte(&j, b[i] & 0xff);
    unlock_fire(&j);
    free(b);
}

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_zmodemTimer(JNIEnv *env, jobject obj)
{
    J j = { env, obj };
    lock();
    if (state != IDLE && mine(&j) && ++ticks >= RESEND_TICKS) {
        ticks = 0;
        if (state == ABORTED) {
            state = IDLE;
            evt = EV_TIMEOUT;
        } else if (++retries > MAX_RETRIES) {
            fail(&j);
        } else {
            resend(&j);
        }
    }
    unlock_fire(&j);
}

JNIEXPORT void JNICALL Java_taldario_zmodem_ZModem_zmodemResend(JNIEnv *env, jobject obj)
{
    J j = { env, obj };
    lock();
    if (state != IDLE && state != ABORTED && mine(&j))
        resend(&j);
    unlock_fire(&j);
}
