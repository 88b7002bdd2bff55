#!/bin/bash
# android-prep.sh main|test BASEDIR OUT_DIR CLASSES_DIR
#  main: unpack OUT/aars/*.aar to OUT/aar/<name>/, put their classes into CLASSES_DIR,
#        link src/main/res + all AAR res with Debian's aapt (v1) against API-29 framework-res:
#        R.java for the app, com.briverex.ticker and every library package (same ids) -> OUT/r, resource apk -> OUT/resources.ap_
#  test: put classes of OUT/aars-test/*.aar (test-only AARs, e.g. androidx.test:monitor) into CLASSES_DIR
set -euo pipefail
MODE=$1 B=$2 O=$3 C=$4
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
SRC=$O/aars; [ "$MODE" = test ] && SRC=$O/aars-test
mkdir -p "$C"
shopt -s nullglob
for f in "$SRC"/*.aar; do
  d=$O/aar/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$C" && jar xf "$j"); done
done
rm -f "$C/META-INF/MANIFEST.MF"
[ "$MODE" = test ] && exit 0
rm -rf "$O/r"; mkdir -p "$O/r"
# Same-meaning rewrites of aapt2-only forms that aapt v1 rejects:
#  <id name="x"/> (lifecycle>=2.3, savedstate...)           -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/> in a styleable       -> <attr name="android:x"/>  (constraintlayout 2.1/2.2)
#  @id/x used before its @+id/x in a layout (material>=1.5) -> @+id/x
find "$O/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$O/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
S=() P=(com.briverex.ticker)
for f in "$SRC"/*.aar; do
  d=$O/aar/$(basename "$f" .aar)
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
aapt package -f --auto-add-overlay --no-version-vectors -m -J "$O/r" \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" "${A[@]}" \
  -I "$FW" -F "$O/resources.ap_" --extra-packages "$(IFS=:; echo "${P[*]}")"
