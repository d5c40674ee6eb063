#!/usr/bin/env bash
# Run by the Maven build: build-resources.sh ANDROID_ALL_JAR MONITOR_AAR
# Compiles src/main/res and the package assets R.java names into target/resources.ap_,
# each id pinned to its number in R.java, and points Robolectric at it.
set -euo pipefail
r=src/main/java/com/cyvarex/dca/R.java
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
[ -d node_modules ] || npm ci --no-audit --no-fund
rm -rf target/assets && mkdir -p target/assets/drawable target/assets/raw target/monitor
# Stable ids from R.java's fields; a style field stands for a name with dots.
awk '/ class [a-z]+ \{/ { t = $5 } / static int / { n = $4; if (t == "style") gsub("_", ".", n)
  printf "com.cyvarex.dca:%s/%s = 0x%x\n", t, n, $6 }' $r > target/stable-ids.txt
# Package assets, named from their path as a React Native bundle names them.
find node_modules -type f \( -name '*.ttf' -o -name '*.png' -o -name '*.xml' \) | while read -r f; do
  n=$(echo "${f%.*}" | tr 'A-Z/' 'a-z_' | tr -cd 'a-z0-9_')
  grep -q " $n = " $r || continue
  case $f in *.ttf) d=raw ;; *) d=drawable ;; esac
  cp "$f" "target/assets/$d/$n.${f##*.}"
done
$aapt2 compile --dir src/main/res -o target/res.zip
$aapt2 compile --dir target/assets -o target/assets.zip
$aapt2 link -I "$1" --manifest src/main/AndroidManifest.xml --stable-ids target/stable-ids.txt \
  -o target/resources.ap_ target/res.zip target/assets.zip
(cd target/monitor && jar xf "$2" classes.jar)
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
