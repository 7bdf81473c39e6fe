#!/usr/bin/env python3
"""Finds the exclude list at which the tree compiles: compiles, puts every file with an error (and every class
whose supertypes do not resolve) on the list between the EXCLUDES markers of the pom, and again, until the
compile passes. Usage: python3 build/excludes.py [--pom build/app/pom-NAME.xml] [--dir /tmp/NAME] [--fresh]
--fresh starts from an empty list (else from the pom's list). Run from the checkout's root."""
import argparse, os, re, subprocess, sys
ap = argparse.ArgumentParser()
ap.add_argument('--pom', default='build/app/pom.xml'); ap.add_argument('--dir', default=None)
ap.add_argument('--fresh', action='store_true'); a = ap.parse_args()
ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
POM = os.path.join(ROOT, a.pom); BDIR = a.dir or ROOT + '/target/app'; SRC = BDIR + '/src-main/'
def get():
    s = open(POM).read(); b = s.split('<!-- EXCLUDES -->')[1].split('<!-- /EXCLUDES -->')[0]
    return set(re.findall(r'<exclude>([^<]+)</exclude>', b))
def put(ex):
    s = open(POM).read(); pre, rest = s.split('<!-- EXCLUDES -->'); _, post = rest.split('<!-- /EXCLUDES -->')
    ind = '                    '
    open(POM, 'w').write(pre + '<!-- EXCLUDES -->' + ''.join(f'\n{ind}<exclude>{e}</exclude>' for e in sorted(ex)) + '\n' + ind + '<!-- /EXCLUDES -->' + post)
def fqcn_to_file(c):
    parts = c.split('<')[0].split('.')
    for i in range(len(parts), 0, -1):
        for ext in ('.java', '.kt'):
            if os.path.exists(f'{ROOT}/src/main/java/{"/".join(parts[:i])}{ext}'): return '/'.join(parts[:i]) + ext
ex = set() if a.fresh else get()
for it in range(60):
    put(ex)
    subprocess.run(f'rm -rf {BDIR}/src-main {BDIR}/classes', shell=True)
    r = subprocess.run(['mvn', '-B', '-o', '-f', POM, 'compile', f'-Dapp.build.dir={BDIR}'], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout
    bad = set(re.findall(r'\[ERROR\] ' + re.escape(SRC) + r'([^:\s]+\.(?:kt|java))', out))
    for c in re.findall(r'^\[ERROR\]\s+class ([\w.$<>, ]+?), unresolved supertypes', out, re.M):
        f = fqcn_to_file(c)
        if f: bad.add(f)
    new = bad - ex
    print('iter', it, 'rc', r.returncode, 'new excludes', len(new), 'total', len(ex | new), flush=True)
    if r.returncode == 0: break
    if not new:
        print('\n'.join(l for l in out.splitlines() if 'ERROR' in l)[:4000]); sys.exit(1)
    ex |= new
put(ex)
