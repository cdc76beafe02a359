#!/usr/bin/env python3
# Writes the compiler's exclude list in pom.xml anew: every source file that does not compile yet
# (compiling, then leaving out the files with errors, until the rest compiles). Run from the checkout.
import re, subprocess, sys
build = sys.argv[1] if len(sys.argv) > 1 else 'target'
ex = set()
while True:
    s = open('pom.xml').read()
    block = ''.join('            <exclude>%s</exclude>\n' % f for f in sorted(ex))
    s = re.sub(r'<excludes>.*?</excludes>', '<excludes>\n' + block + '          </excludes>', s, flags=re.S)
    open('pom.xml', 'w').write(s)
    out = subprocess.run(['mvn', '-B', '-q', 'compile', '-DbuildDir=' + build], capture_output=True, text=True).stdout
    bad = set(re.findall(r'ERROR.*?/(?:src/main/java|stubs/sdk)/(\S+?\.java)', out))
    if not bad - ex:
        break
    ex |= bad
print('%d files left out' % len(ex))
