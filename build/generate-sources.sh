#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# and runs Debian's aapt to make com.weltazo.app.R (and the R classes of the libraries that read
# their own) plus the compiled resources that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case "$name" in
      androidx.test*) classes="$target/test-classes" ;;
      *) classes="$target/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
  fi
done
x="$target/aar-x"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res \
  -S "$x/com.android.support.support-compat/res" \
  -S "$x/com.android.support.support-media-compat/res" \
  -S "$x/com.android.support.recyclerview-v7/res" \
  -S "$x/com.android.support.coordinatorlayout/res" \
  -S "$x/me.grantland.autofittextview/res" \
  -A src/main/assets \
  -I "$framework" \
  --extra-packages android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:me.grantland.widget \
  -J "$target/generated-sources/r" \
  -F "$target/app.ap_"
# The stand-in for the native library appsign-jni (surefire's argLine puts target/jni on java.library.path).
bash stubs/jni/build.sh
