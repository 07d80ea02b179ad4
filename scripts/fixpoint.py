import re,subprocess,sys
# find a set of source files that compiles: repeatedly exclude files with errors
pom=open('pom.xml').read()
def setex(ex):
    p=re.sub(r'<excludes>.*?</excludes>','<excludes>\n'+''.join('            <exclude>%s</exclude>\n'%e for e in sorted(ex))+'          </excludes>',pom,flags=re.S)
    open('pom.xml','w').write(p)
ex=set()
m=re.search(r'<excludes>(.*?)</excludes>',pom,re.S)
ex=set(re.findall(r'<exclude>(.*?)</exclude>',m.group(1)))
for i in range(30):
    setex(ex)
    out=subprocess.run(['mvn','-B','-o','-q','compile','-Dmaven.compiler.maxerrs=10000'],capture_output=True,text=True).stdout
    bad=set(re.findall(r'/src/main/java/(\S+?\.java):\[',out))
    print(i,len(bad),flush=True)
    if not bad: break
    ex|=bad
print(len(ex))
