#!/usr/bin/env bash
# Copies src/main/java into target/staged-src, leaving out the first commit's files that are not built yet
# (tools/not-built.txt, one path a line, relative to src/main/java).
set -eu
cd "$(dirname "$0")/.."
out=target/staged-src
rm -rf "$out"; mkdir -p "$out" stubs/java
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) |
  grep -vxF -f <(grep -v '^#' tools/not-built.txt) | (cd src/main/java && xargs -r cp --parents -t "../../../$out")
