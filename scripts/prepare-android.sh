#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, links the resources
# with Debian's aapt (R for the app and each library, the compiled resources Robolectric loads), writes
# Robolectric's test_config.properties and builds the stand-in for the native library "keys".
# Arguments: the build directory, the JDK's home (for the JNI headers).
set -euo pipefail
build=$1
jdk=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$build/aars
libres=$build/lib-res
gen=$build/generated-sources/r
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$gen" "$build/native"
rm -rf "$libres"
mkdir -p "$libres"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name/
  [ -d "$dir" ] || unzip -q "$aar" -d "$dir"
  # androidx.test:monitor is Robolectric's, for the tests only.
  if [[ $name == monitor-* ]]; then dest=$build/test-classes; else dest=$build/classes; fi
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -oq "$jar" -d "$dest"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$libres/$name"
    # Rewrites that aapt 1 needs for what newer AARs hold.
    find "$libres/$name" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
    find "$libres/$name" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$libres/$name")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # The first commit holds androidx.drawerlayout's R classes itself.
    if [ "$package" != androidx.drawerlayout ]; then packages+=("$package"); fi
  fi
done

old=$(md5sum 2>/dev/null < "$gen/solmenia/app/photovault/R.java" || true)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$build/android-all-14.jar" -J "$gen" -F "$build/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# javac inlines R's ids: when they change, the app's classes are compiled anew.
if [ "$old" != "$(md5sum < "$gen/solmenia/app/photovault/R.java")" ]; then
  rm -rf "$build/classes/solmenia" "$build/classes/com/solrivex" "$build/test-classes/solmenia"
fi

cat > "$build/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=solmenia.app.photovault
CONFIG

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$root/stubs/keys/keys.c" -o "$build/native/libkeys.so"
