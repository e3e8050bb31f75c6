/*
 * Stand-in for FMOD's native library (libfmod.so), which can't be had here. Mp3Generator only
 * loads it (System.loadLibrary("fmod")) before its own libmp3generator, which mixes and encodes
 * without FMOD; so this library is empty.
 */
