#!/usr/bin/env python3
"""Stand-in for the @vote service, which is not to be had here.

A small working replacement written from its callers (HttpService and the deserialize methods of
Category, Question and Voting): every answer is a JSON object whose member "d" holds the payload.
It keeps clients, votings, votes and reports in memory and works every answer out from them.
Start: python3 stubs/vote_service.py PORT   (serves http://127.0.0.1:PORT/; port 0 picks one)
"""
import json
import random
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote_plus, urlsplit

CATEGORIES = ["My Private Votings", "My Public Votings", "My Votes", "Featured", "What's hot", "New",
              "Politics", "Lifestyle", "Events at Madeira", "Sports", "Entertainment", "Quiz",
              "Technology", "Travel & Leisure", "Various", "All"]
TOPICS = range(6, 15)
MAX_QUESTION, MAX_ANSWER, MAX_ANSWERS = 60, 30, 6
CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

clients = {}   # device id -> client id
votings = {}   # voting id -> voting
votes = {}     # (voting id, client id) -> chosen answer index
reports = set()  # ids of reported votings


def votes_for(voting):
    return [choice for (vid, _), choice in votes.items() if vid == voting["id"]]


def listed():
    return [v for v in votings.values() if v["id"] not in reports]


def category_list(category, client):
    public = [v for v in listed() if not v["private"]]
    if category == 0:
        return [v for v in listed() if v["private"] and v["creator"] == client]
    if category == 1:
        return [v for v in public if v["creator"] == client]
    if category == 2:
        return [v for v in public if (v["id"], client) in votes]
    if category in TOPICS:
        return [v for v in public if v["category"] == category]
    if category in (4, 5, 15):
        return public
    return []  # Featured: nothing features a voting


def ordered(rows, sort_by):
    if sort_by == 1:
        return sorted(rows, key=lambda v: v["question"].lower())
    if sort_by == 2:
        return sorted(rows, key=lambda v: (-len(votes_for(v)), -v["created"]))
    return sorted(rows, key=lambda v: -v["created"])


def date(ms):
    return "/Date(%d-0000)/" % ms


def row(v, client):
    return {"ID": v["id"], "Question": v["question"], "Votes": len(votes_for(v)),
            "ClientVote": 1 if (v["id"], client) in votes else 0, "Created": date(v["created"])}


def answers(v):
    return {"Answer%d" % i: (v["answers"][i] if i < len(v["answers"]) else "") for i in range(MAX_ANSWERS)}


def result(v, client):
    if v is None:
        v = {"id": "", "question": "", "answers": []}
    counted = votes_for(v)
    return {"ID": v["id"], "Question": v["question"], "ClientChoice": votes.get((v["id"], client), -1),
            "ClientVote": 1 if (v["id"], client) in votes else 0, "Abuse": 1 if v["id"] in reports else 0,
            **answers(v), **{"Result%d" % i: counted.count(i) for i in range(MAX_ANSWERS)}}


def new_voting(q):
    """The app URL-encodes the question and answers once more than the query itself."""
    texts = [unquote_plus(q["answer%d" % i]) for i in range(MAX_ANSWERS) if "answer%d" % i in q]
    return {"question": unquote_plus(q.get("question", "")), "answers": [a for a in texts if a.strip()],
            "category": int(q["categoryID"]) if q.get("categoryID", "").isdigit() else -1,
            "private": q.get("privateVoting") == "true", "creator": q.get("clientID")}


def validate(v):
    if not v["question"].strip():
        return "Please enter the question!"
    if len(v["question"]) > MAX_QUESTION:
        return "You can't enter more that 60 charecters."
    if any(len(a) > MAX_ANSWER for a in v["answers"]):
        return "You can't enter more that 30 charecters."
    if len(v["answers"]) < 2:
        return "Please enter at least two answer options!"
    if v["category"] not in TOPICS:
        return "Unknown category!"
    return ""


def create(q):
    v = new_voting(q)
    if validate(v):
        return ""
    codes = {w["code"] for w in votings.values()}
    v["code"] = ""
    while not v["code"] or v["code"] in codes:
        v["code"] = "".join(random.choice(CODE_CHARS) for _ in range(4))
    v["id"] = str(len(votings) + 1)
    v["created"] = int(time.time() * 1000) + len(votings)  # later votings always sort as newer
    votings[v["id"]] = v
    return v["code"]


def answer(op, q):
    client = q.get("clientID")
    voting = votings.get(q.get("votingID"))
    if op == "GetClientIDForDevice":
        return clients.setdefault(q.get("deviceID"), "C%d" % (len(clients) + 1))
    if op == "GetCategories":
        return [{"ID": str(i), "Name": name, "Questions": str(len(category_list(i, client)))}
                for i, name in enumerate(CATEGORIES)]
    if op == "GetVotingsForCategory":
        rows = ordered(category_list(int(q["categoryID"]), client), int(q.get("sortBy", 0)))
        return [row(v, client) for v in rows[int(q["fromRow"]):int(q["toRow"]) + 1]]
    if op == "SearchVotings":
        text = unquote_plus(q.get("criteria", "")).lower()
        return [row(v, client) for v in ordered(listed(), 0)
                if not v["private"] and text in v["question"].lower()]
    if op == "GetVoting" and voting:
        return {"ID": voting["id"], "Question": voting["question"], "Category": CATEGORIES[voting["category"]],
                "Code": voting["code"], "Votes": len(votes_for(voting)), "Abuse": 1 if voting["id"] in reports else 0,
                "Created": date(voting["created"]), **answers(voting)}
    if op == "Vote" and voting:
        choice = int(q["choice"])
        if (voting["id"], client) in votes or not 0 <= choice < len(voting["answers"]):
            return False
        votes[(voting["id"], client)] = choice
        return True
    if op == "GetVotingResult" and voting:
        return result(voting, client)
    if op == "GetVotingResultForCode":
        found = [v for v in votings.values() if v["code"] == q.get("votingCode") and v["id"] not in reports]
        return result(found[0] if found else None, client)
    if op == "ValidateVoting":
        return validate(new_voting(q))
    if op == "CreateVoting":
        return create(q)
    if op == "ReportAbuse" and voting:
        reports.add(voting["id"])
        return True
    raise KeyError(op)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            body, status = json.dumps({"d": answer(url.path.strip("/"), query)}), 200
        except (KeyError, ValueError) as e:
            body, status = json.dumps({"error": "bad request: %s" % e}), 400
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("vote service stand-in on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()
