#!/usr/bin/env python3
# Adds R.ViewIds and R.ResIds (the code's other names for R.id) to the generated R.java.
import re, sys
p = sys.argv[1] if len(sys.argv) > 1 else 'target/generated-sources/r/com/cz/czeye/R.java'
s = open(p).read()
m = re.search(r'^( *)public static final class id \{\n(.*?)\n\1\}\n', s, re.S | re.M)
ids = re.findall(r'public static final int (\w+)=(0x[0-9a-f]+);', m.group(2))
block = ''.join('    public static final class %s {\n%s    }\n' % (c, ''.join('        public static final int %s=%s;\n' % i for i in ids)) for c in ('ViewIds', 'ResIds'))
s = s[:s.rstrip().rfind('}')] + block + '}\n'
open(p, 'w').write(s)
