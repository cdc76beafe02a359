#!/usr/bin/env python3
# Writes a placeholder picture: a solid 48x48 square of one colour. Usage: png.py NAME RRGGBB
import os, struct, sys, zlib
name, rgb = sys.argv[1], bytes.fromhex(sys.argv[2])
rows = b''.join(b'\0' + rgb * 48 for _ in range(48))
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 48, 48, 8, 2, 0, 0, 0)) \
    + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b'')
out = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'res', 'drawable', name + '.png')
open(out, 'wb').write(png)
