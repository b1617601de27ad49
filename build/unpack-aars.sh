#!/bin/sh
# Unpacks each AAR in $1: its classes.jar and res/ into a folder of the AAR's name, and its classes
# into the app's class output $2 (the androidx.test monitor into the tests' class output $3).
set -e
for f in "$1"/*.aar; do
  d="${f%.aar}"
  [ -f "$d/classes.jar" ] && [ -f "$d/.done" ] && continue
  unzip -qo "$f" classes.jar 'res/*' -d "$d" 2>/dev/null || true
  out="$2"; case "$d" in *test-monitor) out="$3";; esac
  mkdir -p "$out"
  unzip -qo "$d/classes.jar" -d "$out"
  touch "$d/.done"
done
