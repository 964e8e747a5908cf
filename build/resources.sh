#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, filtered res for aapt), links
# src/main/res with Debian's aapt into the R classes and the resource apk, and
# writes the test_config.properties that Robolectric reads.
set -euo pipefail
shopt -s nullglob
T=$1
cd "$(dirname "$0")/.."
APP=de.rentero.mobile.android
X=$T/aar; C=$T/aar-classes; R=$T/generated-sources/r; mkdir -p "$X" "$C" "$T/classes" "$R"
NEW=
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$X/$n
  [ -f "$d/.done" ] && continue
  rm -rf "$d" "$d.raw"; mkdir -p "$d/res"
  unzip -q -o "$a" -d "$d.raw"
  [ -f "$d.raw/classes.jar" ] && unzip -q -o "$d.raw/classes.jar" -d "$C" -x META-INF/MANIFEST.MF 2>/dev/null || [ $? = 11 ]
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d.raw/AndroidManifest.xml" | head -1 > "$d/package"
  if [ -d "$d.raw/res" ]; then
    # aapt knows API 29: drop folders for later APIs, rewrite aapt2-only forms
    for f in "$d.raw"/res/*; do
      b=$(basename "$f")
      v=$(echo "$b" | sed -n 's/.*-v\([0-9][0-9]*\).*/\1/p')
      [ -n "$v" ] && [ "$v" -gt 29 ] && continue
      cp -r "$f" "$d/res/"
    done
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<attr name="android:lStar"[^>]*/>##g' -e 's#<item name="android:lStar">[^<]*</item>##g' \
      -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
      -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  rm -rf "$d.raw"; touch "$d/.done"; NEW=1
done
S=(-S src/main/res); P=()
for d in "$X"/*/; do
  [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  p=$(cat "$d/package"); [ -n "$p" ] && P+=("$p")
done
P+=($(cat build/r-packages.txt))
# stop tiles are read by range (openFd), so .bin assets stay uncompressed
A=(); [ -d src/main/assets ] && A=(-A src/main/assets -0 bin)
rm -rf "$R"; mkdir -p "$R"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$R" -F "$T/resources.ap_" \
  --custom-package $APP --extra-packages "$(IFS=:; echo "${P[*]}")"
# the AAR classes join the compiled classes, on the compile and test classpaths (again when an AAR was added)
[ -f "$T/classes/.aar-classes" ] && [ -z "$NEW" ] || { cp -r "$C/." "$T/classes/"; touch "$T/classes/.aar-classes"; }
# androidx.core reads ColorStateListItem_android_lStar on SDK 31 and up
sed -i "s/^\( *public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/" "$R/androidx/core/R.java"
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS
