#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support AARs and the pull-to-refresh apklib,
# builds the stand-in native library "bridge" from stubs/c, and runs aapt for R and the resource apk.
set -e
T=$1; JH=$2
mkdir -p $T/apklib $T/aar $T/classes $T/native $T/generated-sources/r
unzip -qo $T/aar-files/*.apklib -d $T/apklib
for f in $T/aar-files/*.aar; do d=$T/aar/$(basename $f .aar); unzip -qo $f -d $d; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes; done
gcc -shared -fPIC -I$JH/include -I$JH/include/linux -o $T/native/libbridge.so stubs/c/bridge.c
S=; P=com.ixlelor.ixlelor_base:com.handmark.pulltorefresh.library
for d in $T/aar/*; do [ -d $d/res ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -S $T/apklib/res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $P
