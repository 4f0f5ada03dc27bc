#!/usr/bin/env python3
"""Stand-in for the two servers the app talks to, which can't be had here.

- The council's web services, POSTed by KompaunFragment:
  /v2/wsc/mnkb/<no_notis>/JSON (a towing notice) and /v2/wsc/mk/<no_kompaun>/JSON (a compound),
  each a JSON array holding the record of that number, or [] when there is none.
- The enquiry portal's pages, loaded by ViewHtmlStatistikActivity:
  /v2/wsc/skAll/<pda_id>/<usr_id>/<tkhDB> lists that officer's compounds from that device (tkhDB,
  yyyy-MM-dd, keeps one day's; empty keeps all), and /v2/wsc/sntkbAll/<pda_id>/<usr_id>/ lists the
  towing notices, each with the links the app handles.

Records come from council-data.json beside this file. It serves HTTPS on 127.0.0.1:443; the hosts
file beside it points both host names here.
Usage: council_server.py CERT_PEM KEY_PEM
"""
import html
import json
import re
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import quote

DATA = json.loads(Path(__file__).with_name("council-data.json").read_text(encoding="utf-8"))


def iso_day(ddmmyyyy):
    day, month, year = ddmmyyyy.split("/")
    return f"{year}-{month}-{day}"


def page(title, items):
    rows = "\n".join(f"<li>{item}</li>" for item in items) or "<li>Tiada rekod</li>"
    return f"<html><head><title>{title}</title></head><body><h3>{title}</h3><ul>\n{rows}\n</ul></body></html>"


def link(scheme, key, value, text):
    return f'<a href="{scheme}://kompaun?{key}={quote(value)}">{text}</a>'


class Handler(BaseHTTPRequestHandler):
    def answer(self, content_type, body):
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        found = re.fullmatch(r"/v2/wsc/(mnkb|mk)/([^/]+)/JSON", self.path)
        if not found:
            return self.send_error(404)
        table, key = ("notices", "no_notis") if found[1] == "mnkb" else ("compounds", "no_kompaun")
        self.answer("application/json", json.dumps([r for r in DATA[table] if r[key] == found[2]]))

    def do_GET(self):
        found = re.fullmatch(r"/v2/wsc/skAll/([^/]*)/([^/]*)/([^/]*)", self.path)
        if found:
            pda_id, usr_id, day = found.groups()
            items = [f'{html.escape(c["no_kompaun"])} {html.escape(c["nama_pesalah"])} '
                     + link("viewkompaun", "no_kompaun", c["no_kompaun"], "Lihat") + " "
                     + link("notiskompaun", "no_kompaun", c["no_kompaun"], "Kompaun")
                     for c in DATA["compounds"]
                     if c["kod_penguatkuasa"] == usr_id and c["no_kompaun"][5:8] == pda_id
                     and (not day or iso_day(c["tkh_kompaun2"]) == day)]
            return self.answer("text/html", page("Senarai Kompaun " + html.escape(usr_id), items))
        if re.fullmatch(r"/v2/wsc/sntkbAll/[^/]*/[^/]*/", self.path):
            items = [f'{html.escape(n["no_notis"])} {html.escape(n["no_kenderaan"])} '
                     + link("nkbkompaun", "no_notis", n["no_notis"], "Kompaun")
                     for n in DATA["notices"]]
            return self.answer("text/html", page("Notis Tunda", items))
        self.send_error(404)


if __name__ == "__main__":
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
