#!/usr/bin/env python3
"""Stand-in for the QuickFix Today backend, which can't be had here: a small HTTP server that
serves the app's three requests (getServices, requestService, getServiceHistory) from
catalogue.json, keeps the orders in memory apart per auth_token, and serves the catalogue's icons
from icons/. Plain standard library. Usage: python3 stubs/backend.py PORT"""
import json
import os
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json')) as f:
    CATALOGUE = json.load(f)['services']
SUB_CATEGORIES = {s['code']: s for service in CATALOGUE for s in service['sub_categories']}
ORDERS = {}  # auth_token -> its orders, newest first


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        token = form.get('auth_token', '')
        name = self.path.lstrip('/')
        if name == 'getServices':
            icon_url = 'http://%s/icons/' % self.headers['Host']
            answer = {'services': [dict(
                name=service['name'], code=service['code'], icon_url=icon_url + service['icon'],
                sub_categories=[dict(name=s['name'], code=s['code'], cost_range=s['cost_range'],
                                     note=s['note'], icon_url=icon_url + s['icon'])
                                for s in service['sub_categories']])
                for service in CATALOGUE]}
        elif name == 'requestService':
            sub_category = SUB_CATEGORIES.get(form.get('service_code'))
            empty = [key for key in ('address', 'lat', 'lng') if not form.get(key)]
            if sub_category is None:
                answer = {'error': 'Unknown service: %s' % form.get('service_code')}
            elif empty:
                answer = {'error': 'The %s is missing. Please set an address.' % empty[0]}
            else:
                order = {'name': sub_category['name'], 'code': sub_category['code'],
                         'address': form['address'], 'lat': form['lat'], 'lng': form['lng'],
                         'date': datetime.now().strftime('%Y-%m-%d %H:%M:%S')}
                ORDERS.setdefault(token, []).insert(0, order)
                print('order for auth_token %r: %s' % (token, json.dumps(order)), flush=True)
                answer = {'success': 'Order placed: %s' % sub_category['name']}
        elif name == 'getServiceHistory':
            answer = {'history': [{k: order[k] for k in ('name', 'address', 'date')}
                                  for order in ORDERS.get(token, [])]}
        else:
            answer = {'error': 'Unknown request: %s' % name}
        self.send(json.dumps(answer).encode(), 'application/json')

    def do_GET(self):
        icon = os.path.basename(self.path)
        path = os.path.join(HERE, 'icons', icon)
        if not self.path.startswith('/icons/') or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, 'rb') as f:
            self.send(f.read(), 'image/png')

    def send(self, data, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('stub backend on port %d' % server.server_address[1], flush=True)
    server.serve_forever()
