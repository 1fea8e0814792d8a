#!/usr/bin/env python3
"""Stand-in for the outside services the project calls, on 127.0.0.1 only: HTTP :80 and HTTPS :443
answer for OpenAI, WeChat API, Tencent Cloud API 3.0, COS, Amap, jinrishici, music.163.com, whois.pconline.com.cn
and pic.netbian.com by the Host header; SMTP :2525 stands in for the mail server. Answers are computed from each
request; sent messages, SMS and mails are appended to run/records/<kind>.jsonl; media and objects are kept in run/.
Python 3.11 stdlib only. Start it with start.sh, which makes the certificate it needs."""
import asyncore, base64, email, email.policy, hashlib, json, os, random, smtpd, ssl, struct, threading, time, uuid, zlib
from datetime import datetime, timezone
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlsplit
from xml.sax.saxutils import escape

RUN = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'run')
LOCK = threading.Lock()
TASKS = {}  # ASR 任务号 → 识别结果


def md5(b):
    return hashlib.md5(b if isinstance(b, bytes) else str(b).encode()).hexdigest()


def record(kind, obj):
    """把一次调用追加为 run/records/<kind>.jsonl 的一行"""
    os.makedirs(os.path.join(RUN, 'records'), exist_ok=True)
    with LOCK, open(os.path.join(RUN, 'records', kind + '.jsonl'), 'a', encoding='utf-8') as f:
        f.write(json.dumps(dict(obj, time=time.time()), ensure_ascii=False) + '\n')


def png(seed, size=8):
    """由 seed 生成的小 PNG：颜色取 seed 的 MD5"""
    rgb = bytes.fromhex(md5(seed)[:6])
    raw = b''.join(b'\x00' + rgb * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def img_url(host, seed):
    return 'https://%s/img/%s.png' % (host, quote(seed, safe=''))


def speech(data):
    """ASR 替身：识别文本由音频字节长度和摘要得出"""
    return '语音%d字节%s' % (len(data), md5(data)[:6])


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def body(self):
        if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            out = b''
            while True:
                n = int(self.rfile.readline().split(b';')[0], 16)
                out += self.rfile.read(n)
                self.rfile.readline()
                if n == 0:
                    return out
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def json(self):
        return json.loads(self.body() or b'{}')

    def send(self, code, data=b'', ctype='application/json; charset=utf-8', headers=None):
        if isinstance(data, (dict, list)):
            data = json.dumps(data, ensure_ascii=False).encode()
        elif isinstance(data, str):
            data = data.encode()
        self.send_response(code)
        for k, v in dict({'Content-Type': ctype}, **(headers or {})).items():
            self.send_header(k, v)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def route(self):
        host = self.headers.get('Host', '').split(':')[0].lower()
        u = urlsplit(self.path)
        self.p, self.q = unquote(u.path), dict(parse_qsl(u.query, keep_blank_values=True))
        try:
            if host.endswith('.myqcloud.com'):
                return cos(self, host)
            if self.p.startswith('/img/'):
                return self.send(200, png(self.p), 'image/png')
            if host.endswith('.tencentcloudapi.com'):
                return tencent(self, host)
            ROUTES[host](self, host)
        except Exception as e:  # 替身自身的错误原样告诉调用方
            self.send(500, '%s: %s' % (type(e).__name__, e), 'text/plain')

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = route


def openai(r, host):
    if r.p == '/v1/models':
        return r.send(200, {'object': 'list', 'data': [
            {'id': m, 'object': 'model', 'created': 1677610602, 'owned_by': 'stub'} for m in ('gpt-3.5-turbo', 'dall-e-2')]})
    b = r.json()
    if r.p == '/v1/chat/completions':
        last = next((m.get('content') or '' for m in reversed(b.get('messages', [])) if m.get('role') == 'user'), '')
        answer, base = 'echo: ' + last, {'id': 'chatcmpl-' + md5(last)[:12], 'created': int(time.time()), 'model': b.get('model')}
        if not b.get('stream'):
            return r.send(200, dict(base, object='chat.completion', usage={'prompt_tokens': len(last), 'completion_tokens': len(answer)},
                                    choices=[{'index': 0, 'message': {'role': 'assistant', 'content': answer}, 'finish_reason': 'stop'}]))
        parts = [answer[i:i + 4] for i in range(0, len(answer), 4)]
        chunk = lambda d, f: 'data: ' + json.dumps(dict(base, object='chat.completion.chunk', choices=[
            {'index': 0, 'delta': d, 'finish_reason': f}]), ensure_ascii=False) + '\n\n'
        sse = chunk({'role': 'assistant'}, None) + ''.join(chunk({'content': p}, None) for p in parts) + chunk({}, 'stop')
        return r.send(200, sse + 'data: [DONE]\n\n', 'text/event-stream; charset=utf-8')
    if r.p == '/v1/images/generations':
        seeds = ['%s-%d' % (b.get('prompt', ''), i) for i in range(b.get('n') or 1)]
        data = [{'b64_json': base64.b64encode(png(s)).decode()} if b.get('response_format') == 'b64_json'
                else {'url': img_url(host, s)} for s in seeds]
        return r.send(200, {'created': int(time.time()), 'data': data})
    r.send(404, {'error': {'message': 'unknown path ' + r.p, 'type': 'invalid_request_error'}})


def media_file(mid):
    d = os.path.join(RUN, 'media')
    return next((os.path.join(d, f) for f in os.listdir(d) if f.split('.')[0] == mid), None) if os.path.isdir(d) else None


def weixin(r, host):
    p, ok = r.p, {'errcode': 0, 'errmsg': 'ok'}
    if p == '/cgi-bin/token':
        return r.send(200, {'access_token': 'AT' + md5(r.q.get('appid', '') + r.q.get('secret', '')), 'expires_in': 7200})
    if p == '/cgi-bin/media/upload':
        boundary = r.headers['Content-Type'].split('boundary=')[1].strip('"').encode()
        for part in r.body().split(b'--' + boundary):
            head, _, data = part.partition(b'\r\n\r\n')
            if b'name="media"' in head:
                name = head.split(b'filename="')[1].split(b'"')[0].decode()
                mtype, data = r.q.get('type', 'image'), data[:-2]
                mid = '%s_%s' % (mtype, md5(data)[:24])
                os.makedirs(os.path.join(RUN, 'media'), exist_ok=True)
                with open(os.path.join(RUN, 'media', mid + os.path.splitext(name)[1]), 'wb') as f:
                    f.write(data)
                key = 'thumb_media_id' if mtype == 'thumb' else 'media_id'
                return r.send(200, {'type': mtype, key: mid, 'created_at': int(time.time())})
        return r.send(200, {'errcode': 41005, 'errmsg': 'media data missing'})
    if p == '/cgi-bin/media/get':
        path = media_file(r.q.get('media_id', ''))
        if not path:
            return r.send(200, {'errcode': 40007, 'errmsg': 'invalid media_id'})
        with open(path, 'rb') as f:
            return r.send(200, f.read(), 'application/octet-stream',
                          {'Content-disposition': 'attachment; filename="%s"' % os.path.basename(path)})
    if p == '/cgi-bin/message/custom/send':
        record('kefu', r.json())
        return r.send(200, ok)
    if p == '/cgi-bin/message/template/send':
        b = r.json()
        record('template', b)
        return r.send(200, dict(ok, msgid=int(md5(json.dumps(b) + str(time.time()))[:8], 16)))
    r.send(200, {'errcode': 40066, 'errmsg': 'invalid url ' + p})


def tencent(r, host):
    a, b = r.headers.get('X-TC-Action'), r.json()
    pic = lambda seed: img_url(host, seed) if b.get('RspImgType') == 'url' else base64.b64encode(png(seed)).decode()
    dig = lambda s: md5(base64.b64decode(s or ''))[:8]
    if a == 'TextToImage':
        out = {'ResultImage': pic('TextToImage-' + b.get('Prompt', ''))}
    elif a == 'ImageToImage':
        out = {'ResultImage': pic('ImageToImage-%s-%s' % (dig(b.get('InputImage')), b.get('Prompt', '')))}
    elif a == 'FuseFace':
        out = {'FusedImage': pic('FuseFace-' + dig((b.get('MergeInfos') or [{}])[0].get('Image')))}
    elif a in ('ChangeAgePic', 'SwapGenderPic', 'FaceCartoonPic'):
        info = b.get('AgeInfos') or b.get('GenderInfos') or [{}]
        seed = '%s-%s-%s' % (a, dig(b.get('Image')), info[0].get('Age', info[0].get('Gender', '')))
        out = {'ResultUrl': img_url(host, seed)} if b.get('RspImgType') == 'url' else {'ResultImage': pic(seed)}
    elif a == 'CreateRecTask':
        tid = random.randint(10 ** 8, 10 ** 9)
        TASKS[tid] = speech(base64.b64decode(b.get('Data') or ''))
        out = {'Data': {'TaskId': tid}}
    elif a == 'DescribeTaskStatus':
        tid = b.get('TaskId')
        out = {'Data': {'TaskId': tid, 'Status': 2, 'StatusStr': 'success', 'Result': TASKS[tid], 'ErrorMsg': ''}
               if tid in TASKS else {'TaskId': tid, 'Status': 3, 'StatusStr': 'failed', 'ErrorMsg': 'task not found'}}
    elif a == 'SentenceRecognition':
        data = base64.b64decode(b.get('Data') or '')
        out = {'Result': speech(data), 'AudioDuration': len(data)}
    elif a == 'SendSms':
        record('sms', b)
        out = {'SendStatusSet': [{'SerialNo': uuid.uuid4().hex, 'PhoneNumber': n, 'Fee': 1, 'SessionContext': '',
                                  'Code': 'Ok', 'Message': 'send success', 'IsoCode': 'CN'} for n in b.get('PhoneNumberSet', [])]}
    elif a == 'TextToVoice':  # 音频替身：由文本得出的字节
        out = {'Audio': base64.b64encode(('TTS:' + b.get('Text', '')).encode()).decode(), 'SessionId': b.get('SessionId')}
    elif a == 'GeneralAccurateOCR':  # 图片链接带 text 参数时识别出它，否则由链接或图片内容的摘要得出
        src = b.get('ImageUrl') or ''
        text = dict(parse_qsl(urlsplit(src).query)).get('text') or '文字' + (md5(src) if src else dig(b.get('ImageBase64')))[:8]
        out = {'TextDetections': [{'DetectedText': t, 'Confidence': 99} for t in text.split('\n')], 'Angel': 0}
    else:
        out = {'Error': {'Code': 'InvalidAction', 'Message': 'action %s not found' % a}}
    out['RequestId'] = str(uuid.uuid4())
    r.send(200, {'Response': out})


def cos(r, host):
    def xml(code, root, inner):
        r.send(code, '<?xml version="1.0" encoding="UTF-8"?><%s>%s</%s>' % (root, inner, root), 'application/xml', rid)

    def err(code, name):
        xml(code, 'Error', '<Code>%s</Code><Message>%s</Message><RequestId>%s</RequestId>' % (name, name, rid['x-cos-request-id']))

    iso = lambda t: datetime.fromtimestamp(t, timezone.utc).strftime('%Y-%m-%dT%H:%M:%S.000Z')
    rid, root = {'x-cos-request-id': uuid.uuid4().hex}, os.path.join(RUN, 'cos')
    if host == 'service.cos.myqcloud.com':
        names = sorted(os.listdir(root)) if os.path.isdir(root) else []
        return xml(200, 'ListAllMyBucketsResult', '<Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner><Buckets>%s</Buckets>' % ''.join(
            '<Bucket><Name>%s</Name><Location>%s</Location><CreationDate>%s</CreationDate></Bucket>' % (
                n, open(os.path.join(root, n, '.region')).read(), iso(os.path.getmtime(os.path.join(root, n)))) for n in names))
    bucket, key = host.split('.')[0], r.p[1:]
    bdir, m = os.path.join(root, bucket), r.command
    if not key and m == 'PUT':
        os.makedirs(bdir, exist_ok=True)
        with open(os.path.join(bdir, '.region'), 'w') as f:
            f.write(host.split('.')[2])
        return r.send(200, b'', 'application/xml', rid)
    if not os.path.isdir(bdir):
        return err(404, 'NoSuchBucket')
    if not key:  # 列出对象
        q = r.q
        pre, d, marker, mx = q.get('prefix', ''), q.get('delimiter', ''), q.get('marker', ''), int(q.get('max-keys') or 1000)
        enc = (lambda s: quote(s, safe='/')) if q.get('encoding-type') == 'url' else escape
        items = []
        for k in sorted(unquote(f) for f in os.listdir(bdir) if f != '.region'):
            if not k.startswith(pre) or k <= marker:
                continue
            i = k.find(d, len(pre)) if d else -1
            cp = k[:i + len(d)] if i >= 0 else None
            if cp and (cp <= marker or (items and items[-1] == (cp, None))):
                continue
            items.append((cp, None) if cp else (k, os.path.join(bdir, quote(k, safe=''))))
        more, items = len(items) > mx, items[:mx]
        body = '<Name>%s</Name><EncodingType>%s</EncodingType><Prefix>%s</Prefix><Marker>%s</Marker><MaxKeys>%d</MaxKeys><Delimiter>%s</Delimiter><IsTruncated>%s</IsTruncated>' % (
            bucket, q.get('encoding-type', ''), enc(pre), enc(marker), mx, enc(d), str(more).lower())
        if more:
            body += '<NextMarker>%s</NextMarker>' % enc(items[-1][0])
        for k, path in items:
            if path:
                data = open(path, 'rb').read()
                body += '<Contents><Key>%s</Key><LastModified>%s</LastModified><ETag>"%s"</ETag><Size>%d</Size><Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner><StorageClass>STANDARD</StorageClass></Contents>' % (
                    enc(k), iso(os.path.getmtime(path)), md5(data), len(data))
            else:
                body += '<CommonPrefixes><Prefix>%s</Prefix></CommonPrefixes>' % enc(k)
        return xml(200, 'ListBucketResult', body)
    path = os.path.join(bdir, quote(key, safe=''))
    if m == 'PUT':
        data = r.body()
        with open(path, 'wb') as f:
            f.write(data)
        return r.send(200, b'', 'application/xml', dict(rid, ETag='"%s"' % md5(data)))
    if not os.path.isfile(path):
        return err(404, 'NoSuchKey') if m != 'DELETE' else r.send(204, b'', 'application/xml', rid)
    if m == 'DELETE':
        os.remove(path)
        return r.send(204, b'', 'application/xml', rid)
    data = open(path, 'rb').read()  # GET / HEAD，预签名链接的签名参数不校验
    r.send(200, data, 'application/octet-stream', dict(rid, ETag='"%s"' % md5(data), **{
        'Last-Modified': formatdate(os.path.getmtime(path), usegmt=True)}))


def amap(r, host):
    if r.p == '/v3/geocode/geo':
        addr = r.q.get('address', '')
        return r.send(200, {'status': '1', 'info': 'OK', 'infocode': '10000', 'count': '1', 'geocodes': [
            {'formatted_address': addr, 'country': '中国', 'adcode': str(110000 + int(md5(addr), 16) % 550000)}]})
    if r.p == '/v3/weather/weatherInfo':
        code = r.q.get('city', '')
        n = int(md5(code), 16)
        return r.send(200, {'status': '1', 'info': 'OK', 'infocode': '10000', 'count': '1', 'lives': [{
            'adcode': code, 'weather': ['晴', '多云', '阴', '小雨', '雪'][n % 5], 'temperature': str(n % 40 - 5),
            'winddirection': ['东', '南', '西', '北', '东北', '西南'][n // 5 % 6], 'windpower': ['≤3', '4', '5'][n // 30 % 3],
            'humidity': str(20 + n // 90 % 70), 'reporttime': time.strftime('%Y-%m-%d %H:%M:%S')}]})
    r.send(200, {'status': '0', 'info': 'INVALID_URL'})


POEMS = [('床前明月光，疑是地上霜。', '静夜思', '李白', '古诗文-月亮-思乡'),
         ('白日依山尽，黄河入海流。', '登鹳雀楼', '王之涣', '古诗文-山水-哲理'),
         ('春眠不觉晓，处处闻啼鸟。', '春晓', '孟浩然', '古诗文-春天-写景'),
         ('谁言寸草心，报得三春晖。', '游子吟', '孟郊', '古诗文-亲情-母亲')]


def poem(r, host):
    c, o, a, k = random.choice(POEMS)
    r.send(200, {'content': c, 'origin': o, 'author': a, 'category': k})


def music(r, host):
    if r.p == '/api/search/get/web':
        s = r.q.get('s', '')
        sid = int(md5(s)[:7], 16)
        # 空白的查询词找不到歌曲
        songs = [{'id': sid, 'name': s, 'copyrightId': 0, 'artists': [
            {'id': sid % 10000, 'name': '歌手' + md5(s)[:4], 'img1v1Url': 'http://music.163.com/img/%d.jpg' % sid}]}] if s.strip() else []
        return r.send(200, {'code': 200, 'result': {'songCount': len(songs), 'songs': songs}})
    if r.p == '/song/media/outer/url':
        sid = r.q.get('id', '').split('.')[0]
        return r.send(200, b'ID3\x03\x00\x00\x00\x00\x00\x00' + ('song %s;' % sid).encode() * 16, 'audio/mpeg')
    r.send(404, {'code': 404})


PLACES = [('北京市', '北京市'), ('广东省', '深圳市'), ('浙江省', '杭州市'), ('四川省', '成都市'), ('内蒙古自治区', '乌兰察布市')]


def whois(r, host):
    ip = r.q.get('ip', '')
    if ip in ('127.0.0.1', '::1', '0:0:0:0:0:0:0:1'):
        pro, city, addr = '', '', '本机地址'
    elif ip.startswith(('10.', '192.168.', '172.')):
        pro, city, addr = '', '', '局域网'
    else:
        pro, city = PLACES[int(md5(ip), 16) % len(PLACES)]
        addr = '%s%s 电信' % (pro, city)
    r.send(200, json.dumps({'ip': ip, 'pro': pro, 'city': city, 'region': '', 'addr': addr, 'err': ''},
                           ensure_ascii=False).encode('gbk'), 'text/html; charset=GBK')


def netbian(r, host):
    if r.p == '/':
        imgs = ''.join('<li><img src="uploads/allimg/%s/%d.jpg" alt="%d"></li>' % (time.strftime('%y%m%d'), i, i) for i in (1, 2, 3))
        return r.send(200, '<html><head><meta charset="utf-8"><title>彩图</title></head><body><ul>%s</ul></body></html>' % imgs,
                      'text/html; charset=utf-8')
    r.send(200, png(r.p), 'image/png')


ROUTES = {'api.openai.com': openai, 'api.weixin.qq.com': weixin, 'restapi.amap.com': amap, 'v1.jinrishici.com': poem,
          'music.163.com': music, 'whois.pconline.com.cn': whois, 'pic.netbian.com': netbian}


class Mail(smtpd.SMTPServer):
    def process_message(self, peer, mailfrom, rcpttos, data, **kw):
        m = email.message_from_bytes(data, policy=email.policy.default)
        part = m.get_body(('plain', 'html'))
        record('mail', {'from': mailfrom, 'to': rcpttos, 'subject': str(m['subject'] or ''),
                        'body': part.get_content() if part else ''})


def main():
    http = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    https = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(RUN, 'cert.pem'), os.path.join(RUN, 'key.pem'))
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    Mail(('127.0.0.1', 2525), None)
    for target in (http.serve_forever, https.serve_forever, lambda: asyncore.loop(1)):
        threading.Thread(target=target, daemon=True).start()
    print('stubs listening on 80, 443, 2525', flush=True)
    while True:
        time.sleep(3600)


if __name__ == '__main__':
    main()
