#!/bin/sh
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# (all scopes, incl. Robolectric's androidx.test:monitor) into target/aar/.
#  1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes
#  2. aapt: src/main/res + each AAR's res/ -> target/resources.ap_ and R.java for the app package and
#     for every resource-bearing AAR's package; the R classes are compiled straight into target/classes
#  3. com/android/tools/test_config.properties tells Robolectric where the manifest and resource apk are
set -e
cd "$(dirname "$0")"
B=$PWD; T=$B/target
rm -rf "$T/gen"; mkdir -p "$T/classes" "$T/gen" "$T/test-classes/com/android/tools"
RES="-S src/main/res"; PKGS=
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J "$T/gen" -F "$T/resources.ap_"
javac -nowarn --release 8 -d "$T/classes" $(find "$T/gen" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
