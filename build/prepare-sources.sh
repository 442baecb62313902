#!/usr/bin/env bash
# Copies the first commit's sources that are built into target/build-src: every .java and .kt file
# under src/main/java, less the decompiled R$*.java (aapt writes R) and the files in build/not-built.txt.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
src=$root/src/main/java
out=$root/target/build-src
rm -rf "$out" && mkdir -p "$out"
cd "$src"
find . -type f \( -name '*.java' -o -name '*.kt' \) ! -name 'R$*.java' | sed 's|^\./||' | LC_ALL=C sort > "$root/target/all-sources.txt"
grep -v -e '^#' -e '^$' "$root/build/not-built.txt" | LC_ALL=C sort > "$root/target/not-built.txt" || true
LC_ALL=C comm -23 "$root/target/all-sources.txt" "$root/target/not-built.txt" > "$root/target/built-sources.txt"
tar -cf - -T "$root/target/built-sources.txt" | tar -xf - -C "$out"
echo "prepare-sources: $(wc -l < "$root/target/built-sources.txt") files built, $(wc -l < "$root/target/not-built.txt") left out"
