#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (Maven puts no AAR on a class path), merges their
# classes into target/classes (test-scope ones into target/test-classes), and runs Debian's aapt once
# over the app's and the AARs' resources: R classes in target/generated-sources/r, the linked
# resources in target/resources.ap_ for Robolectric. Its argument: the build folder (target).
set -euo pipefail
T=$(realpath -m "${1:-target}")
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=(); pkgs=()
for scope in main test; do
  [ "$scope" = main ] && out="$T/classes" || out="$T/test-classes"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11: the jar holds nothing but META-INF (an umbrella AAR such as support-v4)
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    [ "$scope" = main ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  -S src/main/res "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  $([ -d src/main/assets ] && echo -A src/main/assets)
# The first commit keeps its own copy of the app's Manifest class: aapt's duplicate stays out.
rm -f "$T/generated-sources/r/com/torvilix/pms/Manifest.java"
