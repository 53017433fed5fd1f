#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (target/classes; test-only AARs in target/test-classes), compiles
# the app's and the AARs' resources with Debian's aapt into target/resources.ap_ with R classes, and
# writes the config Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}; U=$T/aar-unpacked; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$U" "$GEN"; mkdir -p "$U" "$GEN" $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=com.renbetra.ecosystem
for aar in $T/aar/*.aar; do
  d=$U/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  out=$T/classes; case "$d" in */monitor-*|*/espresso-*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3?
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
    case "$d" in */material-*) find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +;; esac
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $FW \
  --extra-packages "$pkgs" -J "$GEN" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T)/resources.ap_
android_custom_package=com.quatadex.familylifetree
P
