#!/bin/bash
# Unpacks the AARs Maven copied to target/ (classes onto the class paths) and runs aapt: R.java for the app and its libraries, target/resources.ap_.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target; G=$T/generated-sources/r
mkdir -p "$G" $T/classes $T/test-classes
unpack() { # aar, folder, class output
  [ -d "$2" ] && return
  mkdir -p "$2" && unzip -qo "$1" -d "$2"
  for j in "$2"/classes*.jar "$2"/libs/*.jar; do unzip -qo "$j" -d "$3"; done
  [ -d "$2/res" ] || return 0
  find "$2"/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
  find "$2"/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  local p; p=$(grep -o 'package="[^"]*"' "$2/AndroidManifest.xml" | cut -d'"' -f2)
  if grep -aqF "${p//.//}/R\$" <(unzip -p "$2/classes.jar"); then echo "$p" > "$2/.rpkg"; fi
}
for f in $T/test-aars/*.aar; do unpack "$f" "$T/aar-test/$(basename "$f" .aar)" $T/test-classes; done
args=(); pkgs=()
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unpack "$f" "$d" $T/classes
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -f "$d/.rpkg" ] && pkgs+=("$(cat "$d/.rpkg")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F $T/resources.ap_ "${args[@]}" \
  ${extra:+--extra-packages "$extra"}
