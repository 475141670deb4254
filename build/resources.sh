#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path (androidx.* ones, which
# only the tests use, into target/test-classes) and makes R and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
packages=(progress.menu.item)
res_dirs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$T/classes
    case "$name" in androidx.*) dest=$T/test-classes ;; esac
    work=$T/aar-res/$name
    if [ ! -d "$work" ] || [ "$aar" -nt "$work" ]; then
        rm -rf "$work" && mkdir -p "$work"
        unzip -qo "$aar" -d "$work"
        for jar in "$work"/classes.jar "$work"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
    fi
    case "$name" in androidx.*) continue ;; esac
    if [ -n "$(find "$work/res" -type f 2>/dev/null | head -1)" ]; then
        res_dirs+=(-S "$work/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
# The first commit keeps its own com.valreren.app.Manifest (the C2D_MESSAGE permission name).
rm -f $T/generated-sources/r/com/valreren/app/Manifest.java
