#!/usr/bin/env python3
"""Write the pom's exclusion list: every .java under src/main/java not listed in the file given (the compiling set).
usage: setex.py <repo> <compiling-list>"""
import sys,os,re
repo,lst=sys.argv[1],sys.argv[2]
ok=set(l.strip() for l in open(lst) if l.strip())
# a class that stands twice is built once: the README names the copy that stays out
ok-={'src/main/java/com/obletia/doctor/ecg/ui/EcgActivity.java'}
allf=[]
for root,_,fs in os.walk(os.path.join(repo,'src/main/java')):
    for f in fs:
        if f.endswith('.java'):
            allf.append(os.path.relpath(os.path.join(root,f),repo))
ex=sorted(p for p in allf if p not in ok)
pom=open(os.path.join(repo,'pom.xml')).read()
body='\n'.join('            <exclude>%s</exclude>'%p[len('src/main/java/'):] for p in ex)
pom=re.sub(r'(<excludes>)(.*?)(\s*</excludes>)',lambda m:m.group(1)+('\n'+body if body else '')+m.group(3),pom,flags=re.S)
open(os.path.join(repo,'pom.xml'),'w').write(pom)
print(len(ex),'excluded')
