#!/usr/bin/env bash
# Unzips each copied AAR: classes (and bundled jars) into target/classes, res/ and manifest into target/aar-res/<name>/.
set -e
target=$1
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar-res/$name"
  rm -rf "$out" && mkdir -p "$out"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$out" 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  rm -rf "$out/classes.jar" "$out/libs"
done
