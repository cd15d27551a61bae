# Stand-in of the Oracle Sales Cloud REST API for the driver's tests; serves stubs/data/*.json (Python 3 stdlib only).
"""Usage: python3 stubs/oraclesalescloud_stub.py PORT USER PASSWORD   (PORT 0 picks a free port)

Prints "listening on PORT", then "REQ <METHOD> <path?query>" for every request. Data is loaded from
stubs/data/*.json at start; creates, updates and deletes change the copy in memory only. The stub
ends when the process that started it ends.
"""
import base64
import copy
import json
import os
import re
import sys
import threading
import time
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, unquote_plus

BASE = '/crmRestApi/resources/latest'
BATCH_TYPE = 'application/vnd.oracle.adf.batch+json'
DEFAULT_LIMIT = 25
MAX_LIMIT = 500
DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')

resources = {}  # collection name -> metadata with "items"; child metadata under "children", child items inside items
lock = threading.RLock()


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def load_data():
    for fn in sorted(os.listdir(DATA_DIR)):
        if fn.endswith('.json'):
            with open(os.path.join(DATA_DIR, fn), encoding='utf-8') as f:
                res = json.load(f)
            for name, child in res.get('children', {}).items():
                child['name'] = name
            resources[res['name']] = res


def attr_map(meta):
    return {a['name']: a for a in meta['attributes']}


def find_attr(meta, name):
    attr = attr_map(meta).get(name)
    if attr is None:
        raise ApiError(400, 'The attribute %s is not found in the resource %s.' % (name, meta['name']))
    return attr


DT_RE = re.compile(r'^(\d{4})-(\d{2})-(\d{2})(?:[T ](\d{2}):(\d{2})(?::(\d{2})(?:\.(\d+))?)?)?(.*)$')


def parse_dt(text):
    """Parses an ISO date or timestamp with an optional zone (Z, +hh:mm, +hhmm, or a zone name taken as UTC)."""
    m = DT_RE.match(str(text).strip())
    if not m:
        return None
    y, mo, d, h, mi, s, frac, zone = m.groups()
    zone = zone.strip()
    offset = 0
    zm = re.search(r'(^|[+\- ])(\d{2}):?(\d{2})$', zone)
    if zm:
        offset = (-1 if zm.group(1) == '-' else 1) * (int(zm.group(2)) * 60 + int(zm.group(3)))
    elif zone and not re.fullmatch(r'[A-Za-z ]+', zone):
        return None
    try:
        return datetime(int(y), int(mo), int(d), int(h or 0), int(mi or 0), int(s or 0),
                        int((frac or '0')[:6].ljust(6, '0')), timezone(timedelta(minutes=offset)))
    except ValueError:
        return None


def typed(attr, value):
    """The value as the attribute's type, for comparing and storing; ApiError when it does not convert."""
    if value is None:
        return None
    kind = attr['type']
    try:
        if kind == 'integer':
            number = float(value)
            if not number.is_integer():
                raise ValueError()
            return int(number)
        if kind == 'number':
            number = float(value)
            return int(number) if number.is_integer() and '.' not in str(value) else number
        if kind in ('date', 'datetime'):
            moment = parse_dt(value)
            if moment is None:
                raise ValueError()
            return moment.date() if kind == 'date' else moment
    except (TypeError, ValueError):
        raise ApiError(400, 'The value %s is not valid for the attribute %s.' % (value, attr['name']))
    return str(value)


def stored(attr, value):
    """The JSON form kept in the data for a value given in a payload."""
    value = typed(attr, value)
    if attr['type'] == 'date' and value is not None:
        return value.isoformat()
    if attr['type'] == 'datetime' and value is not None:
        return format_ts(value)
    return value


def format_ts(moment):
    moment = moment.astimezone(timezone.utc)
    return moment.strftime('%Y-%m-%dT%H:%M:%S.') + '%03d+00:00' % (moment.microsecond // 1000)


def unquote_value(text):  # 'Acme Corporation' -> Acme Corporation
    text = text.strip()
    if len(text) >= 2 and text[0] == text[-1] and text[0] in '\'"':
        return text[1:-1]
    return text


TERM_RE = re.compile(r'^\s*(\w+)\s*(.*)$', re.S)
PART_RE = re.compile(r'^\s*(LIKE(?=\s)|>=|<=|!=|=|<|>)\s*(.*)$', re.I | re.S)


def compare(op, left, right):
    if left is None or right is None:
        return False
    if op == 'LIKE':
        pattern = ''.join('.*' if ch == '%' else re.escape(ch) for ch in str(right))
        return re.fullmatch(pattern, str(left), re.S) is not None
    return {'=': left == right, '!=': left != right, '<': left < right, '<=': left <= right,
            '>': left > right, '>=': left >= right}[op]


def parse_q(terms, meta):
    """Each term "Field op value" becomes (attribute, op, value); "Field>1 and LIKE %x%" gives one per part."""
    conditions = []
    for term in map(unquote_plus, terms):
        if not term.strip():
            continue
        m = TERM_RE.match(term)
        parts = [PART_RE.match(part) for part in re.split(r'\s+and\s+(?=\s*(?:[<>=!]|LIKE\s))', m.group(2), flags=re.I)] if m else [None]
        if not all(parts):
            raise ApiError(400, 'The query expression %s is not valid.' % term)
        attr = find_attr(meta, m.group(1))
        if attr.get('queryable', True) is False:
            raise ApiError(400, 'The attribute %s is not queryable.' % m.group(1))
        for part in parts:
            op, value = part.group(1).upper(), unquote_value(part.group(2))
            conditions.append((attr, op, value if op == 'LIKE' else typed(attr, value)))
    return conditions


def matches(item, conditions):
    for attr, op, value in conditions:
        left = item.get(attr['name'])
        if not compare(op, left if op == 'LIKE' else typed(attr, left), value):
            return False
    return True


def finder_conditions(spec, meta):
    parts = spec.split(';')
    name = unquote(parts[0])
    finder = next((f for f in meta.get('finders', []) if f['name'] == name), None)
    if finder is None:
        raise ApiError(400, 'The finder %s is not found in the resource %s.' % (name, meta['name']))
    conditions = []
    for part in parts[1:]:
        if not part:
            continue
        param, _, raw = part.partition('=')
        param = unquote(param)
        fattr = next((a for a in finder['attributes'] if a['name'] == param), None)
        if fattr is None:
            raise ApiError(400, 'The finder %s has no parameter %s.' % (name, param))
        attr = find_attr(meta, fattr['field'])
        conditions.append((attr, fattr['op'], typed(attr, unquote_value(unquote(raw)))))
    return conditions


def parse_fields(spec, meta):
    """"a,b;Child:x,y" -> ([a, b], {Child: ([x, y], {})}); empty segments are skipped."""
    root, children = [], {}
    for segment in spec.split(';'):
        segment = segment.strip()
        if not segment:
            continue
        owner, sep, names = segment.rpartition(':')
        target = meta
        if sep:
            target = child_meta(meta, owner)
        listed = [n.strip() for n in names.split(',') if n.strip()]
        for n in listed:
            find_attr(target, n)
        if sep:
            children.setdefault(owner, ([], {}))[0].extend(listed)
        else:
            root.extend(listed)
    return root, children


def child_meta(meta, name):
    child = meta.get('children', {}).get(name)
    if child is None:
        raise ApiError(404, 'The child resource %s is not found in the resource %s.' % (name, meta['name']))
    return child


def shape(item, meta, fields, expand, only_data, href, host):
    """The item as answered: the fields asked for (or all), the children asked for, links unless onlyData."""
    names = fields[0] if fields else [a['name'] for a in meta['attributes']]
    out = {n: item.get(n) for n in names}
    wanted = dict(fields[1]) if fields else {}
    for name in meta.get('children', {}):
        if name in expand or 'all' in expand:
            wanted.setdefault(name, None)
    for name, child_fields in wanted.items():
        cmeta = child_meta(meta, name)
        out[name] = [shape(row, cmeta, child_fields, (), only_data, '%s/child/%s/%s' % (href, name, row[cmeta['key']]), host)
                     for row in item.get(name, [])]
    if not only_data:
        out['links'] = [{'rel': 'self', 'href': host + href, 'name': meta['name'], 'kind': 'item'}]
    return out


def sort_items(items, spec, meta):
    for entry in reversed([e for e in spec.split(',') if e.strip()]):
        name, _, direction = entry.strip().partition(':')
        attr = find_attr(meta, name)
        descending = direction.lower() == 'desc'
        if direction.lower() not in ('', 'asc', 'desc'):
            raise ApiError(400, 'The sort direction %s is not valid.' % direction)
        present = [i for i in items if i.get(name) is not None]
        absent = [i for i in items if i.get(name) is None]
        present.sort(key=lambda i: typed(attr, i[name]), reverse=descending)
        items = absent + present if descending else present + absent  # nulls last ascending, first descending
    return items


def query_params(raw_query):
    params = {}
    for pair in raw_query.split('&'):
        if pair:
            key, _, value = pair.partition('=')
            params[unquote(key)] = value
    return params


def to_int(params, name, default):
    try:
        return int(unquote(params[name])) if name in params else default
    except ValueError:
        raise ApiError(400, 'The value of %s must be a number.' % name)


def collection_answer(items, meta, params, href, host):
    conditions = parse_q(params['q'].split(';'), meta) if 'q' in params else []
    if 'finder' in params:
        conditions += finder_conditions(params['finder'], meta)
    rows = [i for i in items if matches(i, conditions)]
    if 'orderBy' in params:
        rows = sort_items(rows, unquote(params['orderBy']), meta)
    limit = min(to_int(params, 'limit', DEFAULT_LIMIT), MAX_LIMIT)
    offset = to_int(params, 'offset', 0)
    page = rows[offset:offset + limit]
    fields = parse_fields(unquote(params['fields']), meta) if 'fields' in params else None
    expand = [e.strip() for e in unquote(params.get('expand', '')).split(',') if e.strip()]
    only_data = unquote(params.get('onlyData', 'false')).lower() == 'true'
    answer = {'items': [shape(i, meta, fields, expand, only_data, '%s/%s' % (href, i[meta['key']]), host) for i in page],
              'count': len(page), 'hasMore': offset + len(page) < len(rows), 'limit': limit, 'offset': offset}
    if not only_data:
        answer['links'] = [{'rel': 'self', 'href': host + href, 'name': meta['name'], 'kind': 'collection'}]
    return answer


def item_answer(item, meta, params, href, host):
    if 'q' in params and not matches(item, parse_q(params['q'].split(';'), meta)):
        raise ApiError(404, 'The requested resource %s does not match the query.' % href)
    fields = parse_fields(unquote(params['fields']), meta) if 'fields' in params else None
    expand = [e.strip() for e in unquote(params.get('expand', '')).split(',') if e.strip()]
    only_data = unquote(params.get('onlyData', 'false')).lower() == 'true'
    return shape(item, meta, fields, expand, only_data, href, host)


def segments(path):
    """Path after /crmRestApi/resources/latest as decoded segments ([] for the root)."""
    path = path.split('?', 1)[0]
    if path.startswith('http://') or path.startswith('https://'):
        path = '/' + path.split('/', 3)[3]
    if path.startswith(BASE):
        path = path[len(BASE):]
    return [unquote(s) for s in path.split('/') if s]


def find_item(items, meta, key, where):
    for item in items:
        if str(item.get(meta['key'])) == key:
            return item
    raise ApiError(404, 'The requested resource %s/%s does not exist (Not Found).' % (where, key))


def resolve(data, segs):
    """Returns (kind, meta, items, item, href) for a collection, an item, a child collection or a child item."""
    if not segs or segs[0] not in data:
        raise ApiError(404, 'The resource %s is not found (Not Found).' % ('/'.join(segs) or '/'))
    meta = data[segs[0]]
    href = BASE + '/' + segs[0]
    if len(segs) == 1:
        return 'collection', meta, meta['items'], None, href
    item = find_item(meta['items'], meta, segs[1], segs[0])
    href += '/' + segs[1]
    if len(segs) == 2:
        return 'item', meta, meta['items'], item, href
    if len(segs) in (4, 5) and segs[2] == 'child':
        cmeta = child_meta(meta, segs[3])
        rows = item.setdefault(segs[3], [])
        href += '/child/' + segs[3]
        if len(segs) == 4:
            return 'collection', cmeta, rows, None, href
        return 'item', cmeta, rows, find_item(rows, cmeta, segs[4], segs[3]), href + '/' + segs[4]
    raise ApiError(404, 'The resource %s is not found (Not Found).' % '/'.join(segs))


def describe(meta):
    attrs = []
    for a in meta['attributes']:
        d = {'name': a['name'], 'type': a['type'], 'updatable': not a.get('readOnly', False) and a['name'] != meta['key'],
             'mandatory': a['name'] == meta['key'], 'queryable': a.get('queryable', True)}
        for extra in ('precision', 'scale', 'currencyCode'):
            if extra in a:
                d[extra] = a[extra]
        d['annotations'] = {'description': a.get('description', '')}
        attrs.append(d)
    finders = [{'name': f['name'], 'attributes': [{'name': p['name'], 'type': p['type']} for p in f['attributes']]}
               for f in meta.get('finders', [])]
    return {'title': meta['title'], 'attributes': attrs,
            'collection': {'rangeSize': DEFAULT_LIMIT, 'finders': finders},
            'children': {name: describe(c) for name, c in meta.get('children', {}).items()}}


def next_value(pool, name):
    """One past the highest number ending the existing values: 1006 after 1005, "OPTY-031" after "OPTY-030"."""
    best, best_num = None, -1
    for row in pool:
        m = re.search(r'(\d+)$', str(row.get(name)))
        if row.get(name) is not None and m and int(m.group(1)) > best_num:
            best, best_num = row[name], int(m.group(1))
    if best is None or isinstance(best, int):
        return best_num + 1 if best is not None else 1
    digits = re.search(r'(\d+)$', best)
    return best[:digits.start()] + str(best_num + 1).zfill(len(digits.group(1)))


def now():
    return format_ts(datetime.now(timezone.utc))


def create_item(data, segs, payload):
    kind, meta, rows, _, _ = resolve(data, segs)
    if kind != 'collection':
        raise ApiError(400, 'A create needs a collection path, not %s.' % '/'.join(segs))
    if not isinstance(payload, dict):
        raise ApiError(400, 'The payload must be a JSON object.')
    given = {}
    for name, value in payload.items():
        attr = find_attr(meta, name)
        if attr.get('readOnly'):
            raise ApiError(400, 'The attribute %s is read-only.' % name)
        given[name] = stored(attr, value)
    pool = rows if meta is data[segs[0]] else [r for p in data[segs[0]]['items'] for r in p.get(segs[3], [])]
    item = {}
    for attr in meta['attributes']:
        name, generated = attr['name'], attr.get('generated')
        item[name] = given.get(name)
        if item[name] is None:
            item[name] = (next_value(pool, name) if generated == 'sequence'
                          else now() if generated in ('created', 'updated') else None)
    if any(str(r.get(meta['key'])) == str(item[meta['key']]) for r in rows):
        raise ApiError(400, 'A row with the key %s already exists.' % item[meta['key']])
    for child in meta.get('children', {}):
        item[child] = []
    rows.append(item)
    return shape(item, meta, None, (), True, '', '')


def update_item(data, segs, payload):
    kind, meta, _, item, _ = resolve(data, segs)
    if kind != 'item':
        raise ApiError(400, 'An update needs an item path, not %s.' % '/'.join(segs))
    if not isinstance(payload, dict):
        raise ApiError(400, 'The payload must be a JSON object.')
    changes = {}
    for name, value in payload.items():
        attr = find_attr(meta, name)
        value = stored(attr, value)
        if (attr.get('readOnly') or name == meta['key']) and value != item.get(name):
            raise ApiError(400, 'The attribute %s is read-only.' % name)
        changes[name] = value
    item.update(changes)
    for attr in meta['attributes']:
        if attr.get('generated') == 'updated':
            item[attr['name']] = now()
    return shape(item, meta, None, (), True, '', '')


def delete_item(data, segs):
    kind, _, rows, item, _ = resolve(data, segs)
    if kind != 'item':
        raise ApiError(400, 'A delete needs an item path, not %s.' % '/'.join(segs))
    rows.remove(item)
    return None


def run_batch(body):
    parts = body.get('parts') if isinstance(body, dict) else None
    if not isinstance(parts, list):
        raise ApiError(400, 'The batch request must hold a "parts" array.')
    global resources
    work = copy.deepcopy(resources)
    done, errors = [], []
    for part in parts:
        operation = str(part.get('operation', '')).lower()
        try:
            segs = segments(str(part.get('path', '')))
            if operation == 'create':
                result = create_item(work, segs, part.get('payload'))
            elif operation == 'update':
                result = update_item(work, segs, part.get('payload'))
            elif operation == 'delete':
                result = delete_item(work, segs)
            else:
                raise ApiError(400, 'the operation "%s" is not supported.' % operation)
            done.append({'id': part.get('id'), 'path': part.get('path'), 'operation': operation, 'payload': result})
        except ApiError as e:
            errors.append('%s %s failed: %s' % (part.get('id'), operation.capitalize() or 'Part', e.message))
    if errors:
        raise ApiError(400, '\n'.join(errors))
    resources = work
    return {'parts': done}


class Handler(BaseHTTPRequestHandler):
    server_version = 'OracleSalesCloudStub/1.0'

    def log_message(self, fmt, *args):
        pass

    def send_text(self, status, text, ctype='text/plain; charset=utf-8'):
        body = text.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj, ctype):
        self.send_text(status, json.dumps(obj), ctype)

    def authorized(self):
        header = self.headers.get('Authorization', '')
        expected = base64.b64encode(('%s:%s' % (self.server.user, self.server.password)).encode('utf-8')).decode('ascii')
        return header.startswith('Basic ') and header[6:].strip() == expected

    def handle_request(self, method):
        with lock:
            sys.stdout.write('REQ %s %s\n' % (method, self.path))
            sys.stdout.flush()
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            if not self.authorized():
                raise ApiError(401, 'Authentication failed: invalid user name or password.')
            path, _, raw_query = self.path.partition('?')
            if path != BASE and not path.startswith(BASE + '/'):
                raise ApiError(404, 'The resource %s is not found (Not Found).' % path)
            segs = segments(path)
            params = query_params(raw_query)
            host = 'http://' + self.headers.get('Host', '127.0.0.1')
            if method == 'GET':
                self.get(segs, params, host)
            else:
                self.post(segs, body)
        except ApiError as e:
            self.send_text(e.status, e.message)

    def get(self, segs, params, host):
        with lock:
            if segs == ['describe']:
                return self.send_json(200, {'Resources': {n: describe(m) for n, m in resources.items()}},
                                      'application/vnd.oracle.adf.description+json')
            if len(segs) == 2 and segs[1] == 'describe' and segs[0] in resources:
                return self.send_json(200, {'Resources': {segs[0]: describe(resources[segs[0]])}},
                                      'application/vnd.oracle.adf.description+json')
            kind, meta, rows, item, href = resolve(resources, segs)
            if kind == 'collection':
                self.send_json(200, collection_answer(rows, meta, params, href, host),
                               'application/vnd.oracle.adf.resourcecollection+json')
            else:
                self.send_json(200, item_answer(item, meta, params, href, host), 'application/vnd.oracle.adf.resourceitem+json')

    def post(self, segs, body):
        try:
            payload = json.loads(body.decode('utf-8') or 'null')
        except ValueError:
            raise ApiError(400, 'The request body is not valid JSON.')
        with lock:
            if not segs:
                if self.headers.get('Content-Type', '').split(';')[0].strip().lower() != BATCH_TYPE:
                    raise ApiError(415, 'A batch request needs the content type %s.' % BATCH_TYPE)
                return self.send_json(200, run_batch(payload), BATCH_TYPE)
            self.send_json(201, create_item(resources, segs, payload), 'application/vnd.oracle.adf.resourceitem+json')

    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')


def main():
    if len(sys.argv) != 4:
        sys.exit(__doc__)
    load_data()
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    server.daemon_threads = True
    server.user, server.password = sys.argv[2], sys.argv[3]
    print('listening on %d' % server.server_address[1], flush=True)
    threading.Thread(target=watch_parent, args=(os.getppid(),), daemon=True).start()
    server.serve_forever()


def watch_parent(parent):
    """Ends the stub when the process that started it is gone (e.g. a test JVM that was killed)."""
    while os.getppid() == parent:
        time.sleep(1)
    os._exit(0)


if __name__ == '__main__':
    main()
