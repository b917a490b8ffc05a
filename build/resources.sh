#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and links the app's and the libraries' resources with aapt,
# writing every R.java (see shared notes: Maven puts no AAR on a class path).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/aapt && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/aapt $T/aapt
res=() pkgs=(com.quavovik.tm_new_time com.pelbelio.news.mobile.live_xm com.pelnelix.ventures)
for kind in main test; do
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    for aar in $T/aars/$kind/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar-x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qqo "$jar" -d $out -x 'META-INF/*' 2>&1 | grep -v 'excluded filename not matched' || true
        done
        if [ $kind = main ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/aapt/app.ap_ -J $T/generated-sources/aapt \
    --extra-packages "$extra"
