#!/usr/bin/env bash
# Android side of the Maven build, run by maven-antrun at generate-sources:
# aapt2 links src/main/res with the AARs' res into R.java (target/gen) and the resource apk that
# Robolectric reads; the AARs' classes.jar go into target/classes; the C stand-ins under stubs/
# become JNI libraries in target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aapt" "$T/gen"
mkdir -p "$T/aar" "$T/aapt" "$T/gen" "$T/classes" "$T/native" "$T/test-classes/com/android/tools"

for f in "$T"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    [ "$T/aar/$name" -nt "$f" ] || { rm -rf "$T/aar/$name"; unzip -qo "$f" -d "$T/aar/$name"; }
done

packages=com.evralia.sdk:com.zalbero.sdk.cn
inputs=()
for aar in "$T"/aar/*/; do
    name=$(basename "$aar")
    if [ -f "$aar/classes.jar" ] && [ "$name" != monitor ]; then
        unzip -qo "$aar/classes.jar" -d "$T/classes"
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        aapt2 compile --dir "$aar/res" -o "$T/aapt/$name.zip"
        inputs+=("$T/aapt/$name.zip")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    --java "$T/gen" --extra-packages "$packages" --auto-add-overlay "${inputs[@]}" "$T/aapt/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.evralia_flutter
PROPS

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for dir in stubs/*/; do
    c=("$dir"*.c)
    [ -e "${c[0]}" ] || continue
    gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$T/native/lib$(basename "$dir").so" "${c[@]}"
done
