#!/usr/bin/env python3
"""Serves the Android libraries (AARs) that the app uses as plain jars.

Maven puts no AAR on a class path, and Gradle-made POMs name their AAR dependencies with no type. So this takes
the AAR dependencies listed in build/app/pom.xml (between the AARs markers), fetches each AAR with Maven, and
writes its classes.jar (with any libs/*.jar merged in) as target/aar-repo/G/A/V/A-V.jar beside the artifact's own
POM: a folder repository that build/app resolves from. Each AAR's res/ goes to target/aar-res/<package>/res for
aapt, which makes the libraries' R classes.
"""
import io
import os
import re
import shutil
import subprocess
import sys
import tempfile
import zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
REPO = os.path.join(ROOT, 'target', 'aar-repo')
RES = os.path.join(ROOT, 'target', 'aar-res')


def listed():
    pom = open(os.path.join(ROOT, 'build', 'app', 'pom.xml')).read()
    block = pom.split('<!-- AARs -->')[1].split('<!-- /AARs -->')[0]
    return re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version>', block)


def fetch(aars, into):
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in aars)
    pom = ('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
           '<groupId>local</groupId><artifactId>aar-fetch</artifactId><version>1</version><packaging>pom</packaging>'
           f'<dependencies>{deps}</dependencies></project>')
    path = os.path.join(into, 'pom.xml')
    with open(path, 'w') as f:
        f.write(pom)
    subprocess.run(['mvn', '-B', '-q', '-f', path, 'dependency:copy-dependencies', '-Dmdep.useRepositoryLayout=true',
                    '-Dmdep.copyPom=true', f'-DoutputDirectory={into}/aars'], check=True)


def for_old_aapt(values):
    """Debian's aapt reads neither <id name=".."/> nor a format on a framework attr named in a styleable, nor (in
    layouts) an @id that the file defines further on."""
    values = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item type="id" name="\1"/>', values)
    return re.sub(rb'<attr format="[^"]*" name="(android:[^"]+)"', rb'<attr name="\1"', values)


def convert(g, a, v, src):
    rel = os.path.join(*g.split('.'), a, v)
    out = os.path.join(REPO, rel)
    os.makedirs(out, exist_ok=True)
    with zipfile.ZipFile(os.path.join(src, rel, f'{a}-{v}.aar')) as aar:
        names = [n for n in aar.namelist() if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]
        seen = set()
        with zipfile.ZipFile(os.path.join(out, f'{a}-{v}.jar'), 'w', zipfile.ZIP_DEFLATED) as jar:
            for name in names:
                with zipfile.ZipFile(io.BytesIO(aar.read(name))) as inner:
                    for entry in inner.infolist():
                        if entry.filename not in seen:
                            seen.add(entry.filename)
                            jar.writestr(entry, inner.read(entry.filename))
        res = [n for n in aar.namelist() if n.startswith('res/') and not n.endswith('/')]
        if res:
            package = re.search(rb'package="([^"]+)"', aar.read('AndroidManifest.xml')).group(1).decode()
            for name in res:
                target = os.path.join(RES, package, name)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                data = aar.read(name)
                if name.startswith('res/values'):
                    data = for_old_aapt(data)
                elif name.startswith('res/layout'):
                    data = data.replace(b'"@id/', b'"@+id/')
                with open(target, 'wb') as f:
                    f.write(data)
    shutil.copy(os.path.join(src, rel, f'{a}-{v}.pom'), os.path.join(out, f'{a}-{v}.pom'))


def main():
    aars = listed()
    stamp = os.path.join(REPO, 'done.txt')
    want = '\n'.join(':'.join(x) for x in aars)
    if os.path.exists(stamp) and open(stamp).read() == want:
        return
    shutil.rmtree(REPO, ignore_errors=True)
    shutil.rmtree(RES, ignore_errors=True)
    with tempfile.TemporaryDirectory() as tmp:
        fetch(aars, tmp)
        for g, a, v in aars:
            convert(g, a, v, os.path.join(tmp, 'aars'))
    with open(stamp, 'w') as f:
        f.write(want)
    print(f'aar2jar: {len(aars)} AARs served as jars from {REPO}')


if __name__ == '__main__':
    sys.exit(main())
