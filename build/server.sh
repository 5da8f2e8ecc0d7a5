#!/usr/bin/env bash
# Makes the loopback server's certificate (target/server.p12, its SAN = every name of build/hosts)
# and the trust store that holds it (target/trust.p12), again whenever build/hosts changes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p $out
[ $out/trust.p12 -nt build/hosts ] && exit 0
san=$(grep -v '^#' build/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
rm -f $out/server.p12 $out/trust.p12 $out/server.pem
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=loopback \
  -ext "SAN=$san,ip:127.0.0.1" -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -rfc -alias server -keystore $out/server.p12 -storepass changeit -file $out/server.pem 2>/dev/null
keytool -importcert -noprompt -alias server -file $out/server.pem -keystore $out/trust.p12 -storetype PKCS12 \
  -storepass changeit >/dev/null 2>&1
