#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin). Maven puts no AAR on a class path, so this unpacks each AAR
# that dependency:build-classpath listed, puts its jars into the class output, and (main) runs
# Debian's aapt over the app's res and assets and the AARs' res to make R and resources.ap_.
set -euo pipefail
mode=$1
cd "$(dirname "$0")/.."
target=target
if [ "$mode" = main ]; then list=$target/aars-main.txt; classes=$target/classes
else list=$target/aars-test.txt; classes=$target/test-classes; fi
mkdir -p "$classes" "$target/aar"
res_args=(); packages=()
IFS=':' read -r -a aars < <(tr -d '\n' < "$list"; echo)
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$(dirname "$aar"); dir=$target/aar/${dir#*/repository/}
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.done"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ "$mode" = main ] || exit 0

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    -F $target/resources.ap_ --extra-packages "$extra"
# The project keeps its own com.bratatia.droidapp.Manifest.
rm -f "$gen/com/bratatia/droidapp/Manifest.java"
cat > "$gen/com/bratatia/droidapp/BuildConfig.java" <<JAVA
package com.bratatia.droidapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.bratatia.droidapp";
    public static final String BUILD_TYPE = "debug";
}
JAVA
