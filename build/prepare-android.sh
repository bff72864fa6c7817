#!/usr/bin/env bash
# Unpacks the AARs that dependency:copy-dependencies left in target/aar (classes into
# target/classes, or target/test-classes for androidx.test), then makes R and target/resources.ap_
# with Debian's aapt from the app's and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")/../target"
res=() packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar); dir=aar-x/$name
  rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "../../$aar")
  case $name in androidx.test*) out=test-classes ;; *) out=classes ;; esac
  if [ -f "$dir/classes.jar" ]; then mkdir -p "$out"; (cd "$out" && jar xf "../$dir/classes.jar"); fi
  if [ -s "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf generated-sources/r; mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
