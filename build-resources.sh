#!/bin/sh
# Unpacks the support library AARs onto the class path and runs aapt to make R and the resource table.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res=""
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "../../$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout
