#!/usr/bin/env python3
"""Recomputes app/excluded-sources.txt: compiles, adds every file with a compile error to the list, and
repeats until the build passes. Start it from an empty list (or from one with the files that stay out for
good) so that every file that compiles now comes back in:

    python3 app/update-excluded.py [BUILD_DIR]
"""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
excl_file = os.path.join(root, 'app', 'excluded-sources.txt')
build_dir = sys.argv[1] if len(sys.argv) > 1 else '/tmp/mol3-excluded-build'
excl = set()
for it in range(100):
    with open(excl_file, 'w') as f:
        f.write(''.join(e + '\n' for e in sorted(excl)))
    run = subprocess.run(['mvn', '-o', '-B', 'compile', '-pl', 'app', '-am', f'-Dapp.build.dir={build_dir}'],
                         cwd=root, capture_output=True, text=True)
    bad = set()
    for line in run.stdout.split('\n'):
        if line.startswith('[ERROR]'):
            for m in re.finditer(r'staged-src/(\S+?\.(?:kt|java))[:\s\]]', line + ' '):
                if any(os.path.exists(os.path.join(root, d, m.group(1))) for d in ('src/main/java', 'stubs/src')):
                    bad.add(m.group(1))
    print(f'round {it}: {len(bad - excl)} more files left out, {len(excl | bad)} in all', flush=True)
    if 'BUILD SUCCESS' in run.stdout:
        break
    if not bad - excl:
        sys.exit('stuck: the build fails on something that is not a source file')
    excl |= bad
