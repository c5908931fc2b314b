#!/usr/bin/env bash
# Android steps Maven has no plugin for here: unpack the AARs that copy-dependencies put in
# target/aars (classes into target/classes, so they are on the compile and test class path),
# then let Debian's aapt compile src/main/res with the AARs' res into R and resources.ap_.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
unpacked=$target/aars-unpacked
mkdir -p "$target/classes" "$target/generated-sources/r" "$unpacked"
res_args=()
packages=(com.zentazo.monthviewcalendar)
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    # androidx res clashes with the support library's: only their classes (and R) are used
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
main_res=()
[ -d "$base/src/main/res" ] && main_res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${main_res[@]}" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# the tree already holds com.zentazo.android.Manifest, which names the app's own permission
rm -f "$target/generated-sources/r/com/zentazo/android/Manifest.java"
