#!/usr/bin/env bash
# Recomputes build/excluded-sources.txt, the files of src/main/java not yet in
# the build: compiles, adds each file that has an error, and repeats until the
# build passes. With --all it starts again from the whole tree.
set -uo pipefail
cd "$(dirname "$0")/.."
L=build/excluded-sources.txt
[ "${1:-}" = --all ] && : > $L
while :; do
  rm -rf target/classes; mkdir -p target  # no class of an earlier round may stand in for a file left out
  mvn -B compile > target/update-excluded.log 2>&1 && { echo "build passes; $(wc -l < $L) files left out"; exit 0; }
  new=$(grep -oE '/target/filtered-src/[^:]+\.(kt|java)' target/update-excluded.log | sed 's#.*/target/filtered-src/##' | sort -u)
  if [ -z "$new" ]; then grep -E 'ERROR|error:' target/update-excluded.log | head -40; exit 1; fi
  echo "$(echo "$new" | wc -l) more files left out"
  sort -u -o $L $L <(echo "$new")
done
