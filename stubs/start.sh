#!/usr/bin/env bash
# Starts the stand-in for the outside services (server.py: HTTP 80, HTTPS 443, SMTP 2525 on 127.0.0.1).
# Makes what is missing in stubs/run/: a self-made certificate for the real host names, truststore.jks
# (password changeit) holding it, and the hosts file for -Djdk.net.hosts.file. Leaves a running stand-in alone.
set -euo pipefail
cd "$(dirname "$0")"
RUN=run
mkdir -p "$RUN"
NAMES="api.openai.com api.weixin.qq.com aiart.tencentcloudapi.com facefusion.tencentcloudapi.com ft.tencentcloudapi.com
asr.tencentcloudapi.com sms.tencentcloudapi.com tts.tencentcloudapi.com ocr.tencentcloudapi.com service.cos.myqcloud.com
study-1250000000.cos.ap-guangzhou.myqcloud.com restapi.amap.com v1.jinrishici.com music.163.com whois.pconline.com.cn pic.netbian.com"
NAMES=$(echo $NAMES)

# 主机名文件：localhost、本机名和所有外部服务名都指向 127.0.0.1
echo "127.0.0.1 localhost $(hostname) $NAMES" > "$RUN/hosts"

# 证书与信任库（名单变了才重做）
if [ ! -f "$RUN/truststore.jks" ] || [ "$(cat "$RUN/names" 2>/dev/null)" != "$NAMES" ]; then
  rm -f "$RUN/cert.pem" "$RUN/key.pem" "$RUN/truststore.jks"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=study-stubs" \
    -addext "subjectAltName=$(echo "$NAMES" | sed 's/^/DNS:/; s/ /,DNS:/g')" \
    -keyout "$RUN/key.pem" -out "$RUN/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias stubs -file "$RUN/cert.pem" -keystore "$RUN/truststore.jks" \
    -storetype JKS -storepass changeit >/dev/null 2>&1
  echo "$NAMES" > "$RUN/names"
fi

up() {
  python3 - <<'EOF'
import socket, sys
for port in (80, 443, 2525):
    try:
        socket.create_connection(('127.0.0.1', port), 1).close()
    except OSError:
        sys.exit(1)
EOF
}

if up; then
  echo "stubs already running"
  exit 0
fi
nohup python3 -W ignore::DeprecationWarning server.py >> "$RUN/server.log" 2>&1 &
echo $! > "$RUN/server.pid"
for _ in $(seq 1 50); do
  if up; then
    echo "stubs running (pid $(cat "$RUN/server.pid"))"
    exit 0
  fi
  sleep 0.2
done
echo "stubs did not start, see stubs/run/server.log" >&2
exit 1
