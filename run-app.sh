#!/usr/bin/env bash
# Starts the stand-in push server (stubs/), sends it a few pushes as another device would, then hosts
# the app's MainActivity under Robolectric against it and prints what each tab shows.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8089}
key=${KEY:-demo-key}
url="http://127.0.0.1:$port"
java stubs/PushServer.java "$port" "$key" &
server=$!
trap 'kill $server' EXIT
until curl -sf -H "Authorization: Bearer $key" "$url/api/health" > /dev/null; do sleep 0.5; done
post() { curl -sf -H "Authorization: Bearer $key" "$@" > /dev/null; }
laptop=$(curl -sf -H "Authorization: Bearer $key" -H "Content-Type: application/json" \
    -d '{"name":"Laptop","type":"desktop"}' "$url/api/devices" | sed 's/.*"id":"\([^"]*\)".*/\1/')
post -H "Content-Type: application/json" -d '{"type":"url","url":"https://example.org","title":"Example","source_device_id":"'"$laptop"'"}' "$url/api/pushes"
post -H "Content-Type: application/json" -d '{"type":"text","body":"Call back at 5","source_device_id":"'"$laptop"'"}' "$url/api/pushes"
printf 'shopping list\n' | post -F "file=@-;filename=list.txt;type=text/plain" -F source_device_id="$laptop" "$url/api/pushes"
mvn -q -B -Dstyle.color=never test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.server="$url" -Dhost.key="$key" 2>&1 \
    | grep -v '\[Robolectric\]'
