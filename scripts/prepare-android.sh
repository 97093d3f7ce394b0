#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar, generates R with Debian's aapt, and makes the content stand-in's key store and the
# hosts file that points data-host.example at this machine for the test JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/x

res_args=(-S src/main/res)
packages=()
for aar in $T/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/x/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

# test-scope AARs (androidx.test:monitor and the like) go to the test class path only
for aar in $T/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] && continue
    unzip -p "$aar" classes.jar > $T/aar/x/test-classes.jar
    unzip -q -o $T/aar/x/test-classes.jar -d $T/test-classes
done

rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --custom-package ixsaza.cu.texturemine --extra-packages "$extra"

if [ ! -f $T/data-host.p12 ]; then
    keytool -genkeypair -alias data-host -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=data-host.example -ext SAN=dns:data-host.example,dns:localhost \
        -storetype PKCS12 -keystore $T/data-host.p12 -storepass changeit -keypass changeit
fi
echo "127.0.0.1 data-host.example localhost" > $T/hosts
