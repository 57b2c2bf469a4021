#!/usr/bin/env bash
# Brings waiting files into the build: a trial compile of everything (profile probe) names the
# waiting files without Kotlin errors; those and every waiting .java file are moved into
# src/main/java (stand-ins: stubs/unbuilt/java -> stubs/java), then the real build compiles and
# whatever fails goes back, round after round, until the build compiles.
# usage: scripts/bring-in.sh [FILELIST]   (without a list: every candidate the probe finds)
set -u
cd "$(dirname "$0")/.."
probe=${PROBE_DIR:-/tmp/probe-bring-in}
mvfile() { mkdir -p "$(dirname "$2")"; if git ls-files --error-unmatch "$1" >/dev/null 2>&1; then git mv "$1" "$2"; else mv "$1" "$2"; fi; }
# compiled classes of the app's own packages go before each round, so no stale class hides a missing source
cleanclasses() {
  grep -rhoE '^package [a-zA-Z0-9_.]+' src/main/java src/unbuilt/java stubs 2>/dev/null | awk '{print $2}' | sort -u | tr . / |
    while read -r p; do [ -d "target/classes/$p" ] && find "target/classes/$p" -maxdepth 1 -name '*.class' -delete; done
  for p in com/cic_prod/epasal com/cyvaren com/ei/views app/ui; do [ -d "target/classes/$p" ] && find "target/classes/$p" -maxdepth 1 -name '*.class' -delete; done
  rm -f target/classes/META-INF/epasal.kotlin_module
}
list=${1:-}
if [ -z "$list" ]; then
  list=$(mktemp)
  mvn -B -o -q -Pprobe -Dprobe.dir="$probe" compile > "$probe.log" 2>&1
  grep -oE '^\[ERROR\] /[^:]+\.(kt|java)' "$probe.log" | sed "s#^\[ERROR\] $(pwd)/##" | sort -u > "$probe.bad"
  find src/unbuilt/java stubs/unbuilt/java -name '*.kt' -o -name '*.java' 2>/dev/null | grep -vxFf "$probe.bad" > "$list"
fi
while read -r f; do
  [ -f "$f" ] || continue
  case "$f" in
    src/unbuilt/java/*) mvfile "$f" "src/main/java/${f#src/unbuilt/java/}";;
    stubs/unbuilt/java/*) mvfile "$f" "stubs/java/${f#stubs/unbuilt/java/}";;
  esac
done < "$list"
for i in $(seq 1 40); do
  cleanclasses
  mvn -B -o -q compile > target/bring-in.log 2>&1 && { echo "compiles (round $i)"; exit 0; }
  cp target/bring-in.log "target/bring-in-$i.log"
  grep -oE '^\[ERROR\] /[^:\[]+/(src/main|stubs)/java/\S+\.(kt|java)' target/bring-in.log | sed -E "s#^\[ERROR\] $(pwd)/##" | sort -u > target/bring-in.bad
  [ -s target/bring-in.bad ] || { echo "the build fails for another reason: see target/bring-in.log"; exit 1; }
  echo "round $i: $(wc -l < target/bring-in.bad) files go back"
  while read -r f; do
    [ -f "$f" ] || continue
    case "$f" in
      src/main/java/*) mvfile "$f" "src/unbuilt/java/${f#src/main/java/}";;
      stubs/java/*) mvfile "$f" "stubs/unbuilt/java/${f#stubs/java/}";;
    esac
  done < target/bring-in.bad
done
exit 1
