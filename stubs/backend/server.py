#!/usr/bin/env python3
"""Replacement for the app's backend (the real one cannot be had here): a small HTTP server on this
machine that answers the app's requests from data.json beside it. Writes (users, tokens, MAG ad clicks
and impressions) are kept in memory for the server's life and logged one line each on stdout.

    python3 stubs/backend/server.py [--port 18765] [--data stubs/backend/data.json]
"""
import argparse
import json
import os
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
AD_FIELDS = ["admob_banner", "admob_interstitial", "facebook_app_id", "facebook_banner_placement",
             "facebook_interstitial_placement", "mobilecore_id"]


def no_data():
    return {"json_code": "1", "data": "no data"}


def error(message):
    return {"json_code": "0", "error_message": message}


class Backend:
    def __init__(self, data):
        self.data = data
        self.data.setdefault("users", [])
        self.data.setdefault("mag_ads_clicks", [])
        self.data.setdefault("mag_ads_impressions", [])
        self.lock = threading.Lock()

    # -- reads --
    def mag_ad(self, mag_ads_id):
        return next((m for m in self.data["mag_ads"] if m["mag_ads_id"] == str(mag_ads_id)), None)

    def ads_for(self, apps_id, content_id):
        return next((a for a in self.data["ads"]
                     if a["apps_id"] == apps_id and a["content_id"] == str(content_id)), None)

    def row(self, content):
        """A content row as the lists read it: its fields, its ad settings and its images."""
        ads = self.ads_for(content["apps_id"], content["content_id"]) or {}
        row = {k: v for k, v in content.items() if k != "images"}
        row["banner"] = ads.get("banner_type", "0")
        row["interstitial"] = ads.get("interstitial_type", "0")
        row["supersonic"] = ads.get("supersonic_key", "")
        for field in AD_FIELDS:
            row[field] = ads.get(field, "")
        for kind in ("banner", "interstitial"):
            mag = self.mag_ad(ads.get("mag_ads_" + kind, "0")) or {}
            row["mag_ads_%s_id" % kind] = mag.get("mag_ads_id", "0")
            row["mag_ads_%s_src" % kind] = mag.get("mag_ads_image", "")
            row["mag_ads_%s_link" % kind] = mag.get("mag_ads_link", "")
        row["images"] = content.get("images") or "no data"
        return row

    def rows(self, apps_id, key, value):
        found = [c for c in self.data["contents"] if c["apps_id"] == apps_id and c[key] == value]
        return [self.row(c) for c in sorted(found, key=lambda c: int(c["content_order"]))]

    def get(self, q):
        kind, apps_id = q.get("kind"), q.get("apps_id")
        if kind == "main_menu":
            rows = self.rows(apps_id, "content_headid", "0")
            return {"json_code": "1", "data": rows} if rows else error("no data")
        if kind in ("menu", "content"):
            rows = self.rows(apps_id, "content_headid", q.get("content_headid"))
            return {"json_code": "1", "data": rows} if rows else no_data()
        if kind == "content-data":
            rows = self.rows(apps_id, "content_id", q.get("content_id"))
            return {"json_code": "1", "data": rows} if rows else no_data()
        if kind == "apps_ads":
            ads = self.ads_for(apps_id, q.get("content_id"))
            return {"json_code": "1", "data": [ads]} if ads else no_data()
        if kind == "mag_ads_info":
            mag = self.mag_ad(q.get("mag_ads_id"))
            return {"json_code": "1", "data": mag} if mag else no_data()
        if kind == "user_status":
            with self.lock:
                user = self.user(apps_id, q.get("device_id"))
            if user is None:
                return no_data()
            return {"json_code": "1", "data": "token" if user["token"] != q.get("token") else "exists"}
        return error("unknown kind: %s" % kind)

    # -- writes --
    def user(self, apps_id, device_id):
        return next((u for u in self.data["users"]
                     if u["apps_id"] == apps_id and u["device_id"] == device_id), None)

    def insert(self, form):
        kind = form.get("kind")
        with self.lock:
            if kind == "user":
                if self.user(form.get("apps_id"), form.get("device_id")) is not None:
                    return error("user exists")
                user = {k: v for k, v in form.items() if k != "kind"}
                self.data["users"].append(user)
            elif kind in ("click", "impression"):
                self.data["mag_ads_%ss" % kind].append({k: form.get(k) for k in
                                                        ("mag_ads_id", "user_email", "apps_id", "content_id")})
            else:
                return error("unknown kind: %s" % kind)
        log("insert %s %s" % (kind, json.dumps(form, sort_keys=True)))
        return {"json_code": "1", "data": "success"}

    def update(self, form):
        if form.get("kind") != "update_token":
            return error("unknown kind: %s" % form.get("kind"))
        with self.lock:
            user = self.user(form.get("apps_id"), form.get("device_id"))
            if user is None:
                return error("user not found")
            user["token"] = form.get("token")
        log("update update_token %s" % json.dumps(form, sort_keys=True))
        return {"json_code": "1", "data": "success"}


def log(line):
    print(line, flush=True)


def handler(backend, images):
    class Handler(BaseHTTPRequestHandler):
        def send(self, code, body, content_type):
            self.send_response(code)
            self.send_header("Content-Type", content_type)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def answer(self, reply):
            self.send(200, json.dumps(reply).encode("utf-8"), "application/json")

        def do_GET(self):
            url = urllib.parse.urlparse(self.path)
            parts = url.path.strip("/").split("/")
            if url.path == "/api/get":
                self.answer(backend.get(dict(urllib.parse.parse_qsl(url.query))))
            elif len(parts) == 3 and parts[0] == "images" and parts[1] in ("original", "thumbnail", "ads"):
                path = os.path.join(images, os.path.basename(parts[2]))
                if os.path.isfile(path):
                    with open(path, "rb") as f:
                        self.send(200, f.read(), "image/png")
                else:
                    self.send(404, b"not found", "text/plain")
            else:
                self.send(404, b"not found", "text/plain")

        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            form = dict(urllib.parse.parse_qsl(self.rfile.read(length).decode("utf-8"), keep_blank_values=True))
            path = urllib.parse.urlparse(self.path).path
            if path == "/api/insert":
                self.answer(backend.insert(form))
            elif path == "/api/update":
                self.answer(backend.update(form))
            else:
                self.send(404, b"not found", "text/plain")

        def log_message(self, format, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=18765)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        backend = Backend(json.load(f))
    images = os.path.join(os.path.dirname(os.path.abspath(args.data)), "images")
    server = ThreadingHTTPServer(("127.0.0.1", args.port), handler(backend, images))
    log("backend listening on http://127.0.0.1:%d/" % args.port)
    server.serve_forever()


if __name__ == "__main__":
    main()
