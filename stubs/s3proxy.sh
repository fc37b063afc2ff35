#!/usr/bin/env bash
# Starts S3Proxy, the stand-in for a MinIO server, with stubs/s3proxy.properties unless 127.0.0.1:9000 already answers.
# Its output goes to target/s3proxy.log and its pid to target/s3proxy.pid.
set -eu
cd "$(dirname "$0")/.."
answers() { (exec 3<>/dev/tcp/127.0.0.1/9000) 2>/dev/null; }
answers && exit 0
jar=target/s3proxy-2.6.0-jar-with-dependencies.jar
[ -f $jar ] || mvn -B -q dependency:copy -Dartifact=org.gaul:s3proxy:2.6.0:jar:jar-with-dependencies -DoutputDirectory=target
mkdir -p target/s3proxy
nohup java -jar $jar --properties stubs/s3proxy.properties </dev/null >target/s3proxy.log 2>&1 &
echo $! >target/s3proxy.pid
for _ in $(seq 60); do answers && exit 0; sleep 1; done
echo "S3Proxy did not start, see target/s3proxy.log" >&2
exit 1
