#!/usr/bin/env bash
# Runs inside the Maven build (exec-maven-plugin, phase generate-sources).
#  1. unpacks every AAR Maven resolved (lists written by dependency:build-classpath in 'initialize'):
#       compile-scope AARs: classes.jar + libs/*.jar -> target/classes, res/ -> aapt2
#         (the old support library, com.android.support and android.arch: classes only)
#       test-scope AARs:    classes.jar + libs/*.jar -> target/test-classes
#  2. aapt2 compile (app res + each AAR res) and aapt2 link -> target/android/resources.ap_
#     plus R.java for the app package and every library package (--extra-packages)
#  3. keeps only the LIBRARY R.java files -> target/generated-sources/aar-r
#     (the app ships its own hand-written R.java; aapt2's com/allavo/yearbook/R.java is dropped)
#  4. writes com/android/tools/test_config.properties (Robolectric's "build system API")
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_PACKAGE:?}"
AAPT2=${AAPT2:-aapt2}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_FONT=${APP_FONT:-/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res

if ! command -v "$AAPT2" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || [ ! -f "$APP_FONT" ]; then
  echo "android-res.sh: needs '$AAPT2', $FRAMEWORK_RES and $APP_FONT -- run: apt-get install -y aapt android-framework-res fonts-dejavu-core" >&2
  exit 1
fi

OUT=$BUILD_DIR/android
GEN=$BUILD_DIR/generated-sources/aar-r
rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/aar" "$OUT/flat" "$OUT/r-all" "$OUT/test-config/com/android/tools" "$GEN" \
         "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"

lib_flats=()   # compiled AAR resources, in Maven order (dependents before dependencies)
pkgs=()        # packages that need an R class
n=0            # numbering keeps two AARs with the same file name apart

unpack() {  # $1 aar file, $2 class output dir, $3 "main" or "test"
  local aar=$1 classes=$2 scope=$3 name dir jar pkg
  n=$((n + 1))
  name=$(printf '%02d' "$n")-$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ "$scope" = main ] || return 0
  # the old support library is there for javac and the classes of Glide 3 and multipicker only
  case "$aar" in */com/android/support/*|*/android/arch/*) return 0;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    "$AAPT2" compile --dir "$dir/res" -o "$OUT/flat/$name.zip"
    lib_flats+=("$OUT/flat/$name.zip")
  fi
  # a library with a non-empty R.txt references <its package>.R at run time
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then pkgs+=("$pkg"); fi
  fi
}

read_list() { if [ -f "$1" ]; then { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; fi; }

while IFS= read -r aar; do unpack "$aar" "$BUILD_DIR/classes" main; done < <(read_list "$BUILD_DIR/aars-main.txt")
while IFS= read -r aar; do unpack "$aar" "$BUILD_DIR/test-classes" test; done < <(read_list "$BUILD_DIR/aars-test.txt")

"$AAPT2" compile --dir "$APP_RES" -o "$OUT/flat/app.zip"
# assets: the app's font is a copy of a machine font with Arabic glyphs (Debian's fonts-dejavu-core),
# also on the class path under assets/ where the PDF export looks for it
mkdir -p "$OUT/assets/fonts" "$BUILD_DIR/classes/assets/fonts"
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"; fi
cp "$APP_FONT" "$OUT/assets/fonts/IRANSans_Light.ttf"
cp "$APP_FONT" "$BUILD_DIR/classes/assets/fonts/IRANSans_Light.ttf"
# Debian's framework-res is API 29; androidx.core >= 1.7 references android:attr/lStar (API 31).
# A one-attribute "android" package supplies it under its real id, for linking only.
mkdir -p "$OUT/shim/res/values"
echo '<manifest package="android"/>' > "$OUT/shim/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$OUT/shim/res/values/attrs.xml"
"$AAPT2" compile --dir "$OUT/shim/res" -o "$OUT/shim/res.zip"
"$AAPT2" link -o "$OUT/shim.apk" --manifest "$OUT/shim/AndroidManifest.xml" --allow-reserved-package-id "$OUT/shim/res.zip"
# The app's ids are the ones its own R.java holds: turn R.java into aapt2 stable ids.
awk -v pkg="$APP_PACKAGE" '
  /public static final class [a-z]+ / { type = $5 }
  type != "styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
    name = $4; val = $6; sub(/;/, "", val); if (type == "style") gsub(/_/, ".", name)
    printf "%s:%s/%s = 0x%08x\n", pkg, type, name, val }' \
  "$BASEDIR/src/main/java/${APP_PACKAGE//.//}/R.java" > "$OUT/stable-ids.txt"

# -R = overlay, the LAST one wins: libraries from least to most dependent, the app last
overlays=()
for (( i=${#lib_flats[@]}-1; i>=0; i-- )); do overlays+=(-R "${lib_flats[i]}"); done
overlays+=(-R "$OUT/flat/app.zip")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
"$AAPT2" link \
  -o "$OUT/resources.ap_" \
  --manifest "$MANIFEST" \
  -I "$FRAMEWORK_RES" -I "$OUT/shim.apk" --stable-ids "$OUT/stable-ids.txt" \
  --auto-add-overlay \
  -A "$OUT/assets" \
  --java "$OUT/r-all" \
  ${extra:+--extra-packages "$extra"} \
  "${overlays[@]}"
{ set +x; } 2>/dev/null

# only the library R classes; the app's own R.java (src/main/java) stays authoritative
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  rel=${pkg//.//}
  mkdir -p "$GEN/$rel"
  cp "$OUT/r-all/$rel/R.java" "$GEN/$rel/R.java"
done

cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res.sh: $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library R classes; resources: $OUT/resources.ap_"
