#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: the R classes and the resource APK that Robolectric loads.
# Each AAR that Maven copied is unpacked: its res/ joins aapt's inputs and its classes.jar is unpacked onto the
# class path (main AARs into classes/, test AARs into test-classes/).
set -euo pipefail
out=$1
res=()
unpack() { # unpack <aar folder> <classes dir>
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" "$2" && unzip -q -o "$aar" -d "$dir"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    done
}
unpack "$out/aars/main" "$out/classes"
main_res=("${res[@]}")
unpack "$out/aars/test" "$out/test-classes"

gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${main_res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages com.velvatro.ap.worldbattle:net.aihelp:com.soundcloud.android.crop:androidx.core \
    -J "$gen" -F "$out/resources.ap_"
# aapt always numbers attr as type 1; the app's ids put anim there (see tools/SwapTypeIds.java).
java tools/SwapTypeIds.java "$out/resources.ap_" "$gen"
