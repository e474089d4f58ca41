#!/bin/bash
# Finds which files of src/main/java compile (with stubs/java and the generated R), dropping files with errors until
# the rest is clean. Writes target/compiling.txt, target/first-errors.txt (every error of the first full pass) and
# target/last-errors.txt. With --write it also rewrites the pom's <excludes> to match.
# usage: fixpoint.sh <worktree> [--write] [--nogen]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
WT=$(cd "$1" && pwd); shift
WRITE=0; GEN=1
for a in "$@"; do case $a in --write) WRITE=1;; --nogen) GEN=0;; esac; done
cd "$WT"
if [ $GEN = 1 ]; then
  mvn -q -B clean generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/tmp/fixpoint-$$.log 2>&1 || { tail -30 /tmp/fixpoint-$$.log; exit 1; }
  rm -rf target/libclasses; cp -r target/classes target/libclasses
fi
CP=$(cat target/cp.txt):target/libclasses
find src/main/java -name '*.java' | sort > target/all.txt
STUBS=$( [ -d stubs/java ] && find stubs/java -name '*.java' || true)
RGEN=$(find target/generated-sources/r -name '*.java')
cp target/all.txt target/cur.txt
for i in $(seq 1 40); do
  rm -rf target/jcout; mkdir -p target/jcout
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d target/jcout -cp "$CP" @target/cur.txt $STUBS $RGEN > target/jc.err 2>&1 || true
  [ $i = 1 ] && cp target/jc.err target/first-errors.txt
  grep -oE '^(src|stubs)/[^:]+\.java' target/jc.err | sort -u > target/bad.txt || true
  if grep -q '^stubs/' target/bad.txt; then echo "stubs/java does not compile:"; grep -A3 '^stubs/' target/jc.err | head -40; exit 1; fi
  nb=$(wc -l < target/bad.txt)
  [ "$nb" = 0 ] && break
  grep -vxF -f target/bad.txt target/cur.txt > target/cur2.txt || true; mv target/cur2.txt target/cur.txt
  cp target/jc.err target/last-errors.txt
done
cp target/cur.txt target/compiling.txt
echo "compiling: $(wc -l < target/compiling.txt) of $(wc -l < target/all.txt)"
[ $WRITE = 1 ] && python3 "$HERE/setex.py" "$WT" target/compiling.txt
exit 0
