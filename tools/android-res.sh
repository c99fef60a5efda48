#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes.jar on the class path (unpacked into
# target/classes, or target/test-classes for test-only AARs), and runs Debian's aapt2 over the app's and the AARs' resources to make R for
# com.cz.czeye and the library packages, and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-test $T/aar-classes $T/generated-sources/r $T/flat
mkdir -p $T/aar $T/aar-classes $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_dirs=() pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/aar-classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt here knows Android 10's attributes: leave out the folders for newer releases.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]\(-.*\)?$' -exec rm -rf {} +
    res_dirs=("$name" "${res_dirs[@]}")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
python3 tools/aar-res-fix.py $T/aar
# javac finds them in target/classes; the Kotlin compiler, which leaves its output folder off its
# class path, in target/aar-classes.jar.
cp -r $T/aar-classes/. $T/classes/
(cd $T/aar-classes && jar cf ../aar-classes.jar .)
# Test-only AARs (androidx.test): their classes go on the test class path alone.
for aar in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  d=$T/aar-test/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -q -o "$aar" classes.jar -d "$d" 2>/dev/null || continue
  unzip -q -o "$d/classes.jar" -d $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
# Each AAR's resources, then the app's, overlay those before them: the app's win, as with Gradle.
overlays=()
for name in "${res_dirs[@]}"; do
  aapt2 compile --legacy --dir "$T/aar/$name/res" -o "$T/flat/$name.zip"
  overlays+=(-R "$T/flat/$name.zip")
done
aapt2 compile --legacy --dir src/main/res -o $T/flat/app.zip
aapt2 link --auto-add-overlay --no-version-vectors \
  --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R $T/flat/app.zip \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  --java $T/generated-sources/r -o $T/resources.ap_
# The code's other names for R.id: R.ViewIds and R.ResIds.
python3 tools/r-alias.py $T/generated-sources/r/com/cz/czeye/R.java
# ColorStateListItem_android_lStar, left out with Android 10's attribute, reads core's own lStar.
find $T/generated-sources/r -name R.java | while read -r r; do
  [ -f "$r" ] && grep -q 'ColorStateListItem_lStar' "$r" && ! grep -q 'ColorStateListItem_android_lStar' "$r" &&
    sed -i 's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' "$r" || true
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cz.czeye
PROPS
