#!/usr/bin/env python3
"""Finds which Java and Kotlin files compile together now (compile, drop what fails, repeat) and writes
the compiler's exclude list and the Kotlin file list into pom.xml between their markers.
Run from the project root: python3 .ci/buildset.py [--keep-excluded FILE]  (FILE: more paths to keep out)"""
import os, re, subprocess, sys, glob, shutil
root = os.getcwd()
subprocess.run(['mvn', '-q', 'generate-sources', 'dependency:build-classpath', '-DincludeScope=compile',
                '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = ':'.join(p for p in open('target/cp.txt').read().strip().split(':') if not p.endswith('.aar')) + ':target/aar-classes'
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kcp = ':'.join(glob.glob(m2 + '/kotlin/kotlin-compiler-embeddable/1.9.24/*.jar') + glob.glob(m2 + '/kotlin/kotlin-stdlib/1.9.24/*.jar')
               + glob.glob(m2 + '/kotlin/kotlin-script-runtime/1.9.24/*.jar') + glob.glob(m2 + '/kotlin/kotlin-reflect/1.6.10/*.jar')
               + glob.glob(m2 + '/kotlin/kotlin-daemon-embeddable/1.9.24/*.jar') + glob.glob(m2 + '/intellij/deps/trove4j/*/*.jar')
               + glob.glob(m2 + '/annotations/13.0/*.jar'))
seed = set()
if len(sys.argv) > 2 and sys.argv[1] == '--keep-excluded':
    seed = set(open(sys.argv[2]).read().split())
roots = ['001_com/src/main/java', '002_zjsdkplug/src/main/java', '003_internal/src/main/java', 'stubs/java']
java, kts = [], []
for d in roots:
    for p in glob.glob(d + '/**/*', recursive=True):
        if p.endswith('.java'): java.append(p)
        elif p.endswith('.kt'): kts.append(p)
f3 = {p.replace('003_internal', '002_zjsdkplug') for p in java if p.startswith('003_internal')}
always = {p for p in java if p in f3 or '$' in p or re.search(r'\.\d+\.java$', p)} | seed
rfiles = glob.glob('target/generated-sources/r/**/*.java', recursive=True)

def javac(files, extra_cp, out):
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    open('target/bs-files.txt', 'w').write('\n'.join(files + rfiles) + '\n')
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '17', '-target', '17', '-Xmaxerrs', '100000',
                        '-proc:none', '-d', out, '-cp', cp + extra_cp, '@target/bs-files.txt'], capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r'^(\S+?\.java):\d+: error', r.stderr, re.M)}
    return r.returncode, {os.path.relpath(b, root) if b.startswith('/') else b for b in bad} - set(rfiles), r.stderr

def kotlinc(files, out):
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    if not files: return 0, set(), ''
    r = subprocess.run(['java', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect', '-nowarn',
                        '-jvm-target', '1.8', '-Xnullability-annotations=@android.annotation:warn', '-cp', cp, '-d', out] + files, capture_output=True, text=True)
    return r.returncode, {m.group(1) for m in re.finditer(r'^(\S+?\.kt):\d+:\d+: error', r.stderr, re.M)}, r.stderr

jex = set(always); kex = set()
while True:
    # Kotlin against the Java sources still in (they may need each other), then Java against Kotlin's classes
    jin = [f for f in java if f not in jex]
    kin = [k for k in kts if k not in kex]
    rc, bad, err = kotlinc(kin + jin + rfiles, 'target/bs-kt')
    print(f'kotlin: {len(kin)} files, {len(bad)} bad', flush=True)
    if rc != 0:
        if not bad: print(err[-3000:]); sys.exit(1)
        kex |= bad
        continue
    rc, bad, err = javac(jin, ':target/bs-kt', 'target/bs-java')
    print(f'java: {len(jin)} files, {len(bad)} bad', flush=True)
    if rc == 0: break
    if not bad: print(err[-3000:]); sys.exit(1)
    jex |= bad
kt_prev = [k for k in kts if k not in kex]

def pattern(p):
    for d in roots:
        if p.startswith(d + '/'):
            rel = p[len(d) + 1:]
            return 'java/' + rel if d.startswith('002') else rel
excl = sorted(pattern(p) for p in jex)
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- excludes -->\n).*?(\n<!-- /excludes -->)', lambda m: m.group(1) + '\n'.join(f'<exclude>{e}</exclude>' for e in excl) + m.group(2), pom, flags=re.S)
pom = re.sub(r'(<!-- kotlin -->\n).*?(\n<!-- /kotlin -->)', lambda m: m.group(1) + '\n'.join(f'<sourceDir>${{basedir}}/{k}</sourceDir>' for k in kt_prev) + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(java) - len(jex)} of {len(java)} Java files and {len(kt_prev)} of {len(kts)} Kotlin files build')
