#!/usr/bin/env bash
# Unzips each AAR copied into target/aars: its classes.jar and libs/*.jar are expanded into
# target/classes (so that this module's jar carries them), and its res folder and package name
# are listed for aapt in target/aar-res.list and target/aar-packages.list.
set -euo pipefail
target=$1
out=$target/aar
# Done already when no AAR is newer than the last run's lists.
if [ -f "$target/aar-packages.list" ] && [ -z "$(find "$target/aars" -newer "$target/aar-packages.list")" ]; then
  exit 0
fi
rm -rf "$out" && mkdir -p "$out" "$target/classes"
: > "$target/aar-res.list"
: > "$target/aar-packages.list"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 reads neither <id name="x"/> nor android:lStar (unknown to its framework), and a
    # format on an android: attribute inside a declare-styleable is a second definition to it.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # aapt1 wants an id declared before a layout refers to it.
    find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    echo "$dir/res" >> "$target/aar-res.list"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && echo "$pkg" >> "$target/aar-packages.list"
done
