#!/usr/bin/env bash
# The app's native libraries for the host, into target/native (the tests' java.library.path):
# libmp3generator (src/main/cpp, the MP3 export) over Debian's libvorbisfile and libmp3lame, the
# empty stand-in libfmod (stubs/org/fmod), and libmp3lame.so, a link to Debian's, which
# System.loadLibrary("mp3lame") looks for.
# Args: project dir, JDK home (for jni.h).
set -euo pipefail
base=$1 jdk=$2 out=$1/target/native
mkdir -p "$out"
lib() { gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/$1" "${@:2}"; }
lib libmp3generator.so "$base/src/main/cpp/mp3generator.c" -lvorbisfile -lmp3lame
lib libfmod.so "$base/stubs/org/fmod/fmod-stub.c"
ln -sf "$(gcc -print-file-name=libmp3lame.so)" "$out/libmp3lame.so"
