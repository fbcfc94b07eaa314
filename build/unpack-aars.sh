#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the copied AARs, merge their classes into one jar each for
# main and test, and make R and the resource package with Debian's aapt from the app's and the AARs' res.
# androidx.core's R is left out: the app keeps its own copy (src/main/java/androidx/core/R.java).
set -e
out=target/deps
merge() { # merge <copied libs dir> <jar to write>
    rm -rf "$out/tmp" && mkdir -p "$out/tmp"
    for lib in "$1"/*; do
        case "$lib" in
        *.aar)
            dir="$out/aar/$(basename "$lib" .aar)"
            rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$lib")
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && (cd "$out/tmp" && jar xf "$OLDPWD/$jar")
            done ;;
        *.jar) (cd "$out/tmp" && jar xf "$OLDPWD/$lib") ;;
        esac
    done
    rm -rf "$out/tmp/META-INF" && jar cf "$2" -C "$out/tmp" . && rm -rf "$out/tmp"
}
merge "$out/libs" "$out/android-libs.jar"
merge "$out/test-libs" "$out/test-libs.jar"

res=() pkgs=()
for dir in "$out"/aar/*; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    case "$pkg" in androidx.core|androidx.test*|androidx.tracing*) ;; *) pkgs+=("$pkg") ;; esac
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
