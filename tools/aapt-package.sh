#!/usr/bin/env bash
# Generates R.java for the app package and for every unpacked AAR's package (same ids),
# and the resource APK (resources.ap_) that Robolectric loads via test_config.properties.
# usage: aapt-package.sh MANIFEST APP_RES AAR_DIR R_OUT APK_OUT FRAMEWORK_RES_APK [ASSETS_DIR]
set -euo pipefail
manifest=$1 appres=$2 aardir=$3 rout=$4 apk=$5 framework=$6 assets=${7:-}

res_args=(-S "$appres")          # app first: the first -S wins on a clash
pkgs=()
if [ -d "$aardir" ]; then
  for d in "$aardir"/*/; do
    d=${d%/}
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [[ " ${pkgs[*]:-} " != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
  done
fi
extra=$(IFS=:; echo "${pkgs[*]:-}")

rm -rf "$rout"; mkdir -p "$rout" "$(dirname "$apk")"
cmd=(aapt package -f -m --auto-add-overlay
     -M "$manifest" "${res_args[@]}" -I "$framework"
     -J "$rout" -F "$apk")
if [ -n "$extra" ]; then cmd+=(--extra-packages "$extra"); fi
if [ -n "$assets" ] && [ -d "$assets" ]; then cmd+=(-A "$assets"); fi
printf '%q ' "${cmd[@]}" > "$(dirname "$apk")/aapt-command.txt"; echo >> "$(dirname "$apk")/aapt-command.txt"
"${cmd[@]}"
