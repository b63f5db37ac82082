#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources): unpacks the support-library AARs that
# maven-dependency-plugin copied to target/aar-files, puts their classes into target/classes, runs
# Debian's aapt over the app's resources and the AARs' resources to make the R classes and the
# resource apk, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base=$(pwd)
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
unjar() { unzip -q -o "$1" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
for a in "$t"/aar-files/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=secure.explorer.web.browser
PROPS
