#!/bin/bash
# Unpacks the AAR and apklib dependencies, puts their classes into the build,
# and runs Debian's aapt over the app's and their resources: R.java for every
# package that the code imports, and the resources apk that Robolectric loads.
set -e
AARS=$1; GEN=$2; TARGET=$3
BASE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"
RES=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && RES+=(-A "$BASE/src/main/assets")
PKGS=com.ralrotia.sample.schnlibrary
for f in "$TARGET"/aar-files/*; do
  name=$(basename "${f%.*}")
  dir="$AARS/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; unzip -qo "$f" -d "$dir"
    # the apklib's sources are compiled with the app; its old support jar stays out
    [ "${f##*.}" = aar ] && for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$TARGET/classes"
    done
  fi
  # AndroidX holds the support library's resources under new packages: link
  # the support library's copy once, and generate R for both packages.
  case $name in androidx.*) ;; *)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi ;;
  esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != com.melronor.mforce ] && PKGS="$PKGS:$pkg"
done
# of the apklib's sources, the app uses CirclePageIndicator alone
mkdir -p "$GEN/com/viewpagerindicator"
cp "$AARS"/com.viewpagerindicator.library/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$GEN/com/viewpagerindicator/"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$PKGS" \
  -F "$TARGET/resources.ap_"
# the app keeps its own Manifest class of permission names
rm -f "$GEN/com/melronor/mforce/Manifest.java"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.melronor.mforce
PROPS
