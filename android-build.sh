#!/usr/bin/env bash
# Called by pom.xml. Maven puts no AAR on a class path, so this unpacks them:
# Arguments: main|test, the build directory (target), and for main the framework-res.apk.
#   main: every AAR in target/aar -> its classes into target/classes, its res/ into aapt, which
#         makes R (app and each AAR's package) and the resource apk target/hxapp.ap_ for Robolectric.
#   test: every test-scope AAR in target/test-aar (androidx.test:monitor) -> target/test-classes.
set -euo pipefail
# unzip exits 11 when the jar has no META-INF to leave out
unjar() { unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
src="$(cd "$(dirname "$0")" && pwd)/src"
cd "$2"
if [ "$1" = test ]; then
  mkdir -p test-classes
  for a in test-aar/*.aar; do
    [ -f "$a" ] || continue
    unzip -qo "$a" classes.jar -d tmp-aar && unjar tmp-aar/classes.jar test-classes
    rm -rf tmp-aar
  done
  exit 0
fi
framework_res="$3"
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes generated-sources/r
res=() pkgs=""
for a in aar/*.aar; do
  d="aar-x/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" classes; done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$src/main/AndroidManifest.xml" -I "$framework_res" \
  -S "$src/main/res" "${res[@]}" --extra-packages "${pkgs#:}" -J generated-sources/r -F hxapp.ap_
