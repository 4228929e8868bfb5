#!/usr/bin/env python3
"""Stand-in for the app's content server (the real one can't be had): a small working replacement that
speaks the rainbow_api protocol, answering from content.json next to this file.

  python3 stubs/content_server.py [--port 8765] [--host 127.0.0.1] [--data FILE] [--conf KEY=VALUE ...] [--verbose]

--port 0 picks a free port. When ready it prints one line "listening on http://HOST:PORT/" to stdout.
--conf overrides an m_conf value (e.g. --conf update=1). Python 3 standard library only.

GET  /                         text/plain, first line = API base (http://HOST:PORT/)
POST /rainbow_api/<name>       form field d = JSON {table:[{field:"string"}]}; GET with ?d= works too
GET  /img/...                  images (m_conf url_img); tile images fall back to one generic image per kind
GET  /apk/<file>               the update file (m_conf url_update), Range supported
GET  /html/<file>              activity pages (m_activity url)
GET  /media/<song id>.wav      a one-second stereo WAV (m_song url)
GET  /rainbow_log/log?...      log upload (m_conf url_log), recorded in memory; GET /_log lists the lines
GET  /phone/page               the phone-number form's page description (content.json phone_page)
GET  /phone/submit?phone=&type= type 1 with a mobile number (1[3458] + 9 digits) is accepted, anything else refused
"""
import argparse, datetime, hashlib, io, json, math, os, re, struct, sys, threading, time, urllib.parse, wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))

# Columns sent per table (the client's known tables); anything else in the data stays server-side.
COLUMNS = {
    "m_uilist": "gid eid ctype x0 y0 h0 w0 showtag showmode onclick cdes",
    "m_song": "id cname ctype clanguage id_art1 names_art cdes res2 url overtime",
    "m_singer": "id cname ctype",
    "m_gedan": "id cdes cdes_long count total",
    "m_activity": "name id url",
    "m_msg": "id ctype x0 y0 w0 h0 name body stype tstart tend res1 res2 res3 count onclick etype eid",
}
NEEDS_HEADER = {"getconfigure", "getuilist", "getmessage", "getgedan", "search", "getsingersongs", "getsong",
                "getactivity"}


class Fail(Exception):
    def __init__(self, code, msg):
        Exception.__init__(self, msg)
        self.code = code


def rec(table, r):
    return {k: str(r[k]) for k in COLUMNS[table].split() if k in r}


def req(store, table, fields):
    rows = store.get(table)
    if not rows:
        raise Fail("400", "missing " + table)
    r = rows[0]
    for f in fields:
        if f not in r:
            raise Fail("400", "missing %s.%s" % (table, f))
    return r


def num(value, name):
    if not re.fullmatch(r"-?[0-9]+", value or ""):
        raise Fail("400", "bad " + name)
    return int(value)


def page(items, r):
    n, size = num(r["page_num"], "page_num"), num(r["page_size"], "page_size")
    if n < 1 or size < 0:
        raise Fail("400", "bad paging")
    return items if size == 0 else items[(n - 1) * size:n * size]


def msg_time(value, now):
    m = re.fullmatch(r"now([+-]\d+)d", value)
    if not m:
        return value
    t = datetime.datetime.fromtimestamp(now) + datetime.timedelta(days=int(m.group(1)))
    return "%d-%d-%02d %02d:%02d:%02d.0" % (t.year, t.month, t.day, t.hour, t.minute, t.second)


class Content:
    def __init__(self, path, overrides):
        with open(path, encoding="utf-8") as f:
            self.data = json.load(f)
        self.conf = dict(self.data["m_conf"])
        self.conf.update(overrides)
        self.overrides = overrides
        self.songs = {s["id"]: s for s in self.data["m_song"]}
        self.singers = {s["id"]: s for s in self.data["m_singer"]}
        self.gedans = {g["id"]: g for g in self.data["m_gedan"]}
        self.activities = {a["id"]: a for a in self.data["m_activity"]}
        self.logs = []
        self.lock = threading.Lock()

    def song(self, s, base=None):
        r = rec("m_song", s)
        if base:
            r["url"], r["overtime"] = base + "media/" + s["id"] + ".wav", "86400"
        return r

    # ---- rainbow_api ----
    def gettime(self, store, base):
        return {"resp_gettime": [{"time": str(int(time.time()))}]}

    def getdid(self, store, base):
        r = req(store, "req_getdid", [])
        key = r.get("mac") or json.dumps(r, sort_keys=True)
        return {"resp_getdid": [{"did": "D" + hashlib.sha1(key.encode("utf-8")).hexdigest()[:15].upper()}]}

    def getconfigure(self, store, base):
        conf = dict(self.conf)
        conf.update(url_img=base + "img", url_log=base + "rainbow_log", url_update=base + "apk/demo-update.apk",
                    img_welcome=base + "img/common/welcome.png", img_watermark=base + "img/common/watermark.png")
        conf.update(self.overrides)
        return {"m_conf": [{"ckey": k, "cval": str(v)} for k, v in conf.items()]}

    def getuilist(self, store, base):
        gids = [r.get("gid", "") for r in store.get("req_getuilist") or []]
        if not gids:
            raise Fail("400", "missing req_getuilist")
        return {"m_uilist": [rec("m_uilist", t) for g in gids for t in self.data["m_uilist"] if t["gid"] == g]}

    def getmessage(self, store, base):
        last, now = num(req(store, "req_getmsg", ["id"])["id"], "id"), time.time()
        out = []
        for m in self.data["m_msg"]:
            if int(m["id"]) > last:
                r = rec("m_msg", m)
                r["tstart"], r["tend"] = msg_time(r["tstart"], now), msg_time(r["tend"], now)
                out.append(r)
        return {"m_msg": out}

    def getgedan(self, store, base):
        r = req(store, "req_gedan", ["id", "page_num", "page_size"])
        g = self.gedans.get(r["id"])
        if g is None:
            raise Fail("404", "no such gedan")
        songs = [self.song(self.songs[i]) for i in g["songs"]]
        part = page(songs, r)
        head = dict(g, count=len(part), total=len(songs))
        return {"m_gedan": [rec("m_gedan", head)], "m_song": part}

    def search(self, store, base):
        r = req(store, "req_search", ["keyword", "type", "page_num", "page_size"])
        key, kind = r["keyword"].upper(), r["type"]
        if kind not in ("0", "1", "3", "4"):
            raise Fail("400", "bad type")
        items = self.data["m_singer"] if kind == "4" else [s for s in self.data["m_song"]
                                                          if kind != "3" or s["ctype"] == "3"]
        # Initials prefix matches first, then initials or name substring matches.
        hits = [s for s in items if s["py"].startswith(key)]
        hits += [s for s in items if s not in hits and (key in s["py"] or key in s["cname"].upper())]
        if r.get("words"):  # optional: only names of this many characters
            hits = [s for s in hits if len(s["cname"]) == num(r["words"], "words")]
        part = page(hits, r)
        table = "m_singer" if kind == "4" else "m_song"
        return {"resp_search": [{"total": str(len(hits)), "count": str(len(part))}],
                table: [rec(table, s) for s in part]}

    def getsingersongs(self, store, base):
        r = req(store, "req_getsingersong", ["id", "type", "page_num", "page_size"])
        if r["id"] not in self.singers:
            raise Fail("404", "no such singer")
        songs = [s for s in self.data["m_song"] if s["id_art1"] == r["id"] and (r["type"] != "3" or s["ctype"] == "3")]
        part = page(songs, r)
        return {"resp_getsingersong": [{"total": str(len(songs)), "count": str(len(part))}],
                "m_song": [self.song(s) for s in part]}

    def getsong(self, store, base):
        s = self.songs.get(req(store, "req_getsong", ["id"])["id"])
        if s is None:
            raise Fail("404", "no such song")
        return {"m_song": [self.song(s, base)]}

    def getactivity(self, store, base):
        a = self.activities.get(req(store, "req_getactivity", ["id"])["id"])
        if a is None:
            raise Fail("404", "no such activity")
        return {"m_activity": [rec("m_activity", dict(a, url=base + a["page"]))]}

    def api(self, name, d, base):
        if name not in NEEDS_HEADER | {"gettime", "getdid"}:
            raise Fail("404", "unknown request " + name)
        try:
            store = json.loads(d) if d else {}
        except ValueError:
            raise Fail("400", "d is not JSON")
        if not isinstance(store, dict) or not all(
                isinstance(v, list) and all(isinstance(r, dict) and all(isinstance(x, str) for x in r.values())
                                            for r in v) for v in store.values()):
            raise Fail("400", "d must be {table:[{field:\"string\"}]}")
        if name in NEEDS_HEADER and "request" not in store:
            raise Fail("400", "missing request header")
        return getattr(self, name)(store, base)

    # ---- files ----
    def image(self, rel):
        """Bytes of the image at rel (under img/), or None."""
        path = safe("img/" + rel)
        if path and os.path.isfile(path):
            return read(path)
        mode = int(self.conf.get("img_mode", "1"))
        kinds = (("song", r"song/(\d+)/(\d+)_w\d+_h\d+\.png", self.songs),
                 ("singer", r"singer/(\d+)/(\d+)(?:_w\d+_h\d+)?\.png", self.singers))
        for kind, pat, known in kinds:
            m = re.fullmatch(pat, rel)
            if m and m.group(2) in known and int(m.group(1)) == int(m.group(2)) % mode:
                return read(safe("img/_generic/%s.png" % kind))
        m = re.fullmatch(r"group/(\d+)(?:_w\d+_h\d+)?\.png", rel)
        if m and m.group(1) in self.gedans:
            return read(safe("img/_generic/group.png"))
        m = re.fullmatch(r"activity/(\d+)/([^/]+)", rel)
        if m and m.group(1) in self.activities and re.fullmatch(m.group(1) + r"_w\d+_h\d+\.png", m.group(2)):
            return read(safe("img/_generic/activity.png"))
        return None


def safe(rel):
    """Path of rel inside its own top folder (img, html, apk) of this directory, or None."""
    path, top = os.path.realpath(os.path.join(HERE, rel)), os.path.join(HERE, rel.split("/")[0])
    return path if path.startswith(top + os.sep) else None


def read(path):
    with open(path, "rb") as f:
        return f.read()


def wav():
    buf = io.BytesIO()
    w = wave.open(buf, "wb")
    w.setnchannels(2), w.setsampwidth(1), w.setframerate(8000)
    # Left and right carry different tones, like the KTV files' vocal and accompaniment channels.
    w.writeframes(b"".join(struct.pack("BB", 128 + int(40 * math.sin(i * 0.345)), 128 + int(40 * math.sin(i * 0.172)))
                           for i in range(8000)))
    w.close()
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    content = None
    verbose = False

    def log_message(self, fmt, *args):
        if self.verbose:
            BaseHTTPRequestHandler.log_message(self, fmt, *args)

    def base(self):
        host = self.headers.get("Host") or "%s:%d" % self.server.server_address[:2]
        return "http://%s/" % host

    def send(self, status, body, ctype, extra=()):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def reply_api(self, name, d):
        try:
            out = {"ret": [{"code": "200", "msg": "ok"}]}
            out.update(self.content.api(name, d, self.base()))
        except Fail as e:
            out = {"ret": [{"code": e.code, "msg": str(e)}]}
        body = json.dumps(out, ensure_ascii=True, separators=(",", ":")).encode("ascii")
        self.send(200, body, "application/json", [("md5", hashlib.md5(body).hexdigest())])

    def do_POST(self):
        url = urllib.parse.urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        form = urllib.parse.parse_qs(self.rfile.read(length).decode("utf-8", "replace"), keep_blank_values=True)
        form.update(urllib.parse.parse_qs(url.query, keep_blank_values=True))
        m = re.fullmatch(r"/rainbow_api/(\w+)", url.path)
        if not m:
            return self.send(404, b"not found\n", "text/plain")
        self.reply_api(m.group(1), form.get("d", [""])[0])

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        p = url.path
        c = self.content
        if p == "/":
            return self.send(200, (self.base() + "\ncontent server stand-in\n").encode(), "text/plain")
        if p.startswith("/rainbow_api/"):
            return self.do_POST()
        if p == "/rainbow_log/log":
            with c.lock:
                c.logs.append(url.query)
            return self.send(200, b"ok\n", "text/plain")
        if p == "/_log":
            with c.lock:
                return self.send(200, "".join(l + "\n" for l in c.logs).encode(), "text/plain")
        if p == "/phone/page":
            return self.send(200, json.dumps(c.data["phone_page"], ensure_ascii=True).encode(), "application/json")
        if p == "/phone/submit":
            q = urllib.parse.parse_qs(url.query)
            phone, kind = q.get("phone", [""])[0], q.get("type", [""])[0]
            ok = kind == "1" and re.fullmatch(r"1[3458]\d{9}", phone) is not None
            out = {"code": "200", "msg": "提交成功"} if ok else {"code": "400", "msg": "请输入正确的手机号"}
            return self.send(200, json.dumps(out, ensure_ascii=True).encode(), "application/json")
        if p.startswith("/img/"):
            data = c.image(urllib.parse.unquote(p[5:]))
            if data is not None:
                return self.send(200, data, "image/png" if data[:4] == b"\x89PNG" else "image/jpeg")
        m = re.fullmatch(r"/media/(\d+)\.wav", p)
        if m and m.group(1) in c.songs:
            return self.send(200, wav(), "audio/wav")
        if p.startswith("/html/") or p.startswith("/apk/"):
            path = safe(urllib.parse.unquote(p[1:]))
            if path and os.path.isfile(path):
                data = read(path)
                if p.startswith("/html/"):
                    return self.send(200, data, "text/html; charset=utf-8")
                return self.ranged(data)
        self.send(404, b"not found\n", "text/plain")

    do_HEAD = do_GET

    def ranged(self, data):
        m = re.fullmatch(r"bytes=(\d+)-(\d*)", self.headers.get("Range", "").strip())
        if not m:
            return self.send(200, data, "application/vnd.android.package-archive", [("Accept-Ranges", "bytes")])
        a = int(m.group(1))
        b = min(int(m.group(2)) if m.group(2) else len(data) - 1, len(data) - 1)
        if a >= len(data) or a > b:
            return self.send(416, b"", "text/plain", [("Content-Range", "bytes */%d" % len(data))])
        self.send(206, data[a:b + 1], "application/vnd.android.package-archive",
                  [("Content-Range", "bytes %d-%d/%d" % (a, b, len(data)))])


def main():
    ap = argparse.ArgumentParser(description="Stand-in content server for the app.")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(HERE, "content.json"))
    ap.add_argument("--conf", action="append", default=[], metavar="KEY=VALUE", help="override an m_conf value")
    ap.add_argument("--verbose", action="store_true", help="log requests to stderr")
    a = ap.parse_args()
    overrides = dict(kv.split("=", 1) for kv in a.conf)
    Handler.content = Content(a.data, overrides)
    Handler.verbose = a.verbose
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    server.daemon_threads = True
    print("listening on http://%s:%d/" % (a.host, server.server_address[1]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
