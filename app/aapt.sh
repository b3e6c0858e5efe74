#!/usr/bin/env bash
# Makes R.java (the app's and each library's package) and packs the resources for Robolectric with Debian's aapt.
set -e
base=$1; target=$2; aars=$3
mkdir -p "$target/generated-sources/r"
args=(-S "$base/src/main/res"); pkgs=com.telnevio.community:com.telnevio.aihomelib:com.startnet.mylibrary
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$pkgs"
