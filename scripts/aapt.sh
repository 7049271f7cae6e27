#!/usr/bin/env bash
# Unpacks the AARs and the pull-to-refresh apklib that Maven copied to target/aars, puts their classes into
# target/classes and links all resources with Debian's aapt, writing R.java for the app and every library.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/libs
res=(-S src/main/res)
pkgs=()
for f in $T/aars/*.aar $T/aars/*.apklib; do
  [ -e "$f" ] || continue
  d=$T/libs/$(basename "$f")
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  case "$f" in *.apklib) rm -rf $T/pulltorefresh; mkdir -p $T/pulltorefresh; cp -r "$d/src" $T/pulltorefresh/src;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $T/cloudclassroom.ap_
