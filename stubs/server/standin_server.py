# Stand-in for the servers the app names (not served here): the platform server, the game's version
# server and CDN, the ad config server and the ShunChen server. Plain stand-in, not the real servers:
# it answers from what it is sent, routing by the Host header, on 127.0.0.1:443 (TLS) and :80.
# Start from the repo root: python3 stubs/server/standin_server.py  (prints "standin ready" when up).
import datetime
import hashlib
import itertools
import json
import mimetypes
import os
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CDN_ROOT = os.path.realpath(os.path.join(HERE, "cdn"))

PLATFORM_HOSTS = {"api.sdk-service.example", "api-dev.sdk-service.example"}
AD_HOSTS = {"ad.ad-config.example", "ad-dev.ad-config.example"}
GAMES_PAY_OPEN = {"1001"}          # getIsGamePay: games whose pay switch is open
GAME_VERSION = 3                   # ver/get: {"mini": GAME_VERSION}
POLICY_ON_CHANNELS = {"1001"}      # isOpenPolicy: channels with the policy dialog on
AD_APP_ID = "5000001"
AD_POSITIONS = {                   # game code -> position -> (displayType, codeId, isPreload, isCachePlay)
    "tapgame": {
        "reward": ("reward_video", "901", "0", "0"),
        "reward_preload": ("reward_video", "902", "1", "0"),
        "reward_cache": ("reward_video", "903", "0", "1"),
        "full": ("full_video", "904", "0", "0"),
        "full_preload": ("full_video", "905", "1", "0"),
        "no_config": ("reward_video", None, "0", "0"),
    },
}
CUSTOMER_CENTER = {"qq": "800012345", "tel": "400-000-0000"}
ORDER_SEQ = itertools.count(1)


def sha256hex(text):
    return hashlib.sha256(text.encode("utf-8")).hexdigest()


def answer(code, msg, data=None):
    out = {"code": code, "msg": msg}
    if data is not None:
        out["data"] = data
    return out


def platform(route, segs, body):
    if route == "ext/getIsGamePay":                       # snKey/zoneKey/gameId[/tsKey]
        if len(segs) not in (3, 4):
            return None
        return answer(0, "ok", {"isGamePay": 1 if segs[2] in GAMES_PAY_OPEN else 0})
    if len(segs) not in (3, 4):                           # gameId/snKey/zoneKey[/tsKey]
        return None
    if route == "login/index":
        suid, username = str(body.get("suid", "")), str(body.get("username", ""))
        if not suid or body.get("token") != sha256hex(suid + ":" + username):
            return answer(1, "token invalid")
        open_id, ts = "dor_" + suid, int(time.time())
        return answer(0, "ok", {"openId": open_id, "snOpenId": suid, "timestamp": ts,
                                "sign": sha256hex("%s:%d" % (open_id, ts)),
                                "snUserInfoJson": json.dumps({"suid": suid, "username": username})})
    if route == "pay/create":
        try:
            amount_ok = float(body.get("amount")) > 0
        except (TypeError, ValueError):
            amount_ok = False
        if not amount_ok:
            return answer(1, "invalid amount")
        if not body.get("productId"):
            return answer(1, "productId missing")
        if not body.get("openId"):
            return answer(1, "openId missing")
        vip = body.get("vipGrade")
        data = {"buyNum": 1, "price": body.get("amount"), "productId": body.get("productId"),
                "productName": body.get("productName"), "productDesc": body.get("productDescribe"),
                "roleId": body.get("roleId"), "roleLevel": body.get("roleLevel"),
                "roleName": body.get("roleName"), "serverId": body.get("areaId"),
                "serverName": body.get("areaName"), "vip": None if vip is None else str(vip),
                "orderID": "ORD%d%04d" % (int(time.time() * 1000), next(ORDER_SEQ)),
                "extension": body.get("extension")}
        return answer(0, "ok", {k: v for k, v in data.items() if v is not None})
    if route in ("login/params", "issueExt/addDeviceInfo"):
        return answer(0, "ok", body)
    return None


def ad_config(body):
    positions = AD_POSITIONS.get(body.get("gameCode"))
    if positions is None:
        return answer(2, "unknown game")
    pos = positions.get(body.get("adPosId"))
    if pos is None:
        return answer(1, "unknown ad position")
    display, code_id, preload, cache = pos
    data = {"channelType": "csj", "displayType": display, "extra": "channel=%s" % body.get("channelId", "")}
    if code_id is not None:
        data["config"] = {"appId": AD_APP_ID, "codeId": code_id, "isPreload": preload,
                          "isCachePlay": cache, "debug": "0"}
    return answer(0, "ok", data)


def birth_date(card):
    if len(card) == 18 and card[:17].isdigit() and (card[17].isdigit() or card[17] == "X"):
        y, m, d = card[6:10], card[10:12], card[12:14]
    elif len(card) == 15 and card.isdigit():
        y, m, d = "19" + card[6:8], card[8:10], card[10:12]
    else:
        return None
    try:
        born = datetime.date(int(y), int(m), int(d))
    except ValueError:
        return None
    return born if born <= datetime.date.today() else None


def shunchen(path, form):
    if path == "/api/isOpenPolicy.html":
        return answer(0, "ok", "0" if form.get("channelId") in POLICY_ON_CHANNELS else "1")
    if path == "/api/bindNameIdCard.html":
        born = birth_date(form.get("cardNo", "").strip())
        if not form.get("name", "").strip() or born is None:
            return answer(1, "身份证号码有误")
        today = datetime.date.today()
        age = today.year - born.year - ((today.month, today.day) < (born.month, born.day))
        if age >= 18:
            return answer(0, "实名认证成功")
        return answer(2, "您未满18周岁，根据国家规定暂时无法进入游戏")
    if path == "/api/customerCenter.html":
        return answer(0, "ok", dict(CUSTOMER_CENTER))
    return None


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def send(self, status, payload, ctype="application/json; charset=utf-8"):
        if not isinstance(payload, bytes):
            payload = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def not_found(self):
        self.send(404, b"not found", "text/plain")

    def host(self):
        return (self.headers.get("Host") or "").rsplit(":", 1)[0].lower()

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")

    def do_GET(self):
        host, path = self.host(), urlsplit(self.path).path
        if host == "login.game.example" and path == "/ver/get":
            return self.send(200, {"mini": GAME_VERSION})
        if host == "cdn.game.example":
            file = os.path.realpath(os.path.join(CDN_ROOT, unquote(path).lstrip("/")))
            if file.startswith(CDN_ROOT + os.sep) and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.send(200, f.read(), mimetypes.guess_type(file)[0] or "application/octet-stream")
        self.not_found()

    def do_POST(self):
        host, path = self.host(), urlsplit(self.path).path
        result = None
        if host in PLATFORM_HOSTS or host in AD_HOSTS:
            try:
                body = json.loads(self.body() or "{}")
            except ValueError:
                return self.send(400, answer(400, "bad json"))
            if not isinstance(body, dict):
                return self.send(400, answer(400, "bad json"))
            parts = path.strip("/").split("/")
            if host in PLATFORM_HOSTS and len(parts) >= 2:
                result = platform("/".join(parts[:2]), parts[2:], body)
            elif host in AD_HOSTS and path == "/api/ad/config":
                result = ad_config(body)
        elif host == "sdk.provider.example":
            form = {k: v[0] for k, v in parse_qs(self.body(), keep_blank_values=True).items()}
            result = shunchen(path, form)
        if result is None:
            return self.not_found()
        self.send(200, result)


def main():
    plain = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, "standin.pem"))
    secure.socket = ctx.wrap_socket(secure.socket, server_side=True)
    for server in (plain, secure):
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print("standin ready", flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
