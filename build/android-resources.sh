#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/, puts their classes on the class paths, and has aapt
# make R (for the app, the library and every AAR package) and the resource apk Robolectric loads.
set -euo pipefail
target=target
unpack() { # folder of AARs, classes output
    mkdir -p "$2"
    for aar in "$target/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # unzip exits 11 for a jar that holds nothing besides META-INF
            [ ! -e "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
        done
    done
}
unpack aars "$target/classes"
unpack test-aars "$target/test-classes"

res=(-S src/main/res)
packages=com.zenrirex.rblibv2
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/app.ap_"
