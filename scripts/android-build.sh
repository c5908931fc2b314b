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
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
    fi
done
# every AAR is unpacked before the androidx res is matched against the support library's
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
    res=$dir/res
    case "$name" in
        # androidx appcompat's res is the support library's again: only its classes (and R) are used
        androidx.appcompat.*) continue ;;
        # the other androidx res are merged, referring to the support library's attrs
        androidx.*)
            res=$dir/res-merged
            if [ ! -d "$res" ] && [ -d "$dir/res" ]; then
                python3 "$base/scripts/androidx_res.py" "$dir/res" "$res" "$unpacked"/com.android.support.*/res
            fi ;;
    esac
    if [ -d "$res" ] && [ -n "$(ls -A "$res")" ]; then
        res_args+=(-S "$res")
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
