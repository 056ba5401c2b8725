#!/usr/bin/env python3
"""Stand-in for the Insights server, which this project does not hold; not the real server.

It refuses every license request (any path under /api/license) with 403, so no license is ever
handed out. Any other POST is taken as a build report: the body is stored as a file in the
store folder and the answer is the content read back from that file.

Settings: the port is the first argument or INSIGHTS_STUB_PORT (default 8099); the store folder
is INSIGHTS_STUB_STORE (default stubs/received).
"""
import http.server
import json
import os
import pathlib
import sys
import time

PORT = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("INSIGHTS_STUB_PORT", "8099"))
STORE = pathlib.Path(os.environ.get("INSIGHTS_STUB_STORE", "stubs/received"))


class Handler(http.server.BaseHTTPRequestHandler):
    def answer(self, status, body, content_type="application/json"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def refuse_license(self):
        self.answer(403, json.dumps({"error": "license requests are refused by this stand-in"}).encode())

    def do_GET(self):
        if self.path.startswith("/api/license"):
            self.refuse_license()
        else:
            self.answer(404, b'{"error": "not found"}')

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        if self.path.startswith("/api/license"):
            self.refuse_license()
            return
        STORE.mkdir(parents=True, exist_ok=True)
        stored = STORE / f"report-{time.time_ns()}.json"
        stored.write_bytes(body)
        print(f"stored {len(body)} bytes from {self.path} in {stored}", flush=True)
        self.answer(200, stored.read_bytes(), self.headers.get("Content-Type", "application/json"))


if __name__ == "__main__":
    print(f"Insights stand-in listening on http://localhost:{PORT}", flush=True)
    http.server.ThreadingHTTPServer(("localhost", PORT), Handler).serve_forever()
