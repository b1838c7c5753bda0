#!/usr/bin/env python3
"""Readable source of the two bundled databases: run it to rebuild src/main/assets/metro.db and
src/main/assets/trains.db (python3 src/build/databases.py)."""
import math
import os
import sqlite3

ASSETS = os.path.join(os.path.dirname(__file__), "..", "main", "assets")

# Two lines of the metro, in running order; they cross at the interchange station.
INTERCHANGE = "Nadaprabhu Kempegowda Station, Majestic"
PURPLE = ["Magadi Road", "City Railway Station", INTERCHANGE, "Sir M. Visveshwaraya Station",
          "Vidhana Soudha", "Cubbon Park", "Mahatma Gandhi Road"]
GREEN = ["Srirampura", "Mantri Square Sampige Road", INTERCHANGE, "Chickpete",
         "Krishna Rajendra Market", "National College", "Lalbagh"]

# Express trains: number, name, remarks ("-" for none), running days Sun..Sat, and its stops as
# (code, name, time, day of the journey).
TRAINS = [
    ("12007", "Chennai - Mysuru Shatabdi Express", "-", "1110111", [
        ("MAS", "Chennai Central", "06:00", 0), ("KPD", "Katpadi Junction", "07:25", 0),
        ("BNC", "Bengaluru Cantonment", "10:40", 0), ("SBC", "KSR Bengaluru", "11:00", 0),
        ("MYA", "Mandya", "12:08", 0), ("MYS", "Mysuru Junction", "13:00", 0)]),
    ("12608", "Lalbagh Express", "-", "1111111", [
        ("SBC", "KSR Bengaluru", "06:30", 0), ("BNC", "Bengaluru Cantonment", "06:43", 0),
        ("KJM", "Krishnarajapuram", "06:58", 0), ("BWT", "Bangarapet", "07:43", 0),
        ("KPD", "Katpadi Junction", "09:18", 0), ("MAS", "Chennai Central", "11:50", 0)]),
    ("16021", "Kaveri Express", "Pantry car", "1111111", [
        ("MAS", "Chennai Central", "21:15", 0), ("KPD", "Katpadi Junction", "23:23", 0),
        ("BWT", "Bangarapet", "01:28", 1), ("KJM", "Krishnarajapuram", "02:43", 1),
        ("BNC", "Bengaluru Cantonment", "03:08", 1), ("SBC", "KSR Bengaluru", "04:55", 1),
        ("MYA", "Mandya", "06:05", 1), ("MYS", "Mysuru Junction", "07:20", 1)]),
    ("12628", "Karnataka Express", "Pantry car", "1111111", [
        ("SBC", "KSR Bengaluru", "19:20", 0), ("YPR", "Yesvantpur Junction", "19:40", 0),
        ("DMM", "Dharmavaram Junction", "22:35", 0), ("GTL", "Guntakal Junction", "01:25", 1),
        ("BPL", "Bhopal Junction", "07:10", 2), ("NDLS", "New Delhi", "10:30", 2)]),
    ("16591", "Hampi Express", "-", "0110110", [
        ("MYS", "Mysuru Junction", "16:30", 0), ("MYA", "Mandya", "17:20", 0),
        ("SBC", "KSR Bengaluru", "20:05", 0), ("YPR", "Yesvantpur Junction", "20:35", 0),
        ("DMM", "Dharmavaram Junction", "00:40", 1), ("GTL", "Guntakal Junction", "03:05", 1)]),
]


def metro():
    stations = PURPLE + [s for s in GREEN if s not in PURPLE]

    def line(name):
        return "Interchange" if name == INTERCHANGE else ("Purple" if name in PURPLE else "Green")

    def path(a, b):
        for stops in (PURPLE, GREEN):
            if a in stops and b in stops:
                i, j = stops.index(a), stops.index(b)
                return stops[i:j + 1] if i <= j else stops[j:i + 1][::-1]
        return path(a, INTERCHANGE) + path(INTERCHANGE, b)[1:]

    def fare(hops):
        token = min(60, 10 + 5 * hops)
        return "%g-%g-%g" % (token, token * 0.95, token * 0.9)

    n = len(stations)
    ids = {s: i + 1 for i, s in enumerate(stations)}
    db = new_db("metro.db", 4)
    cols = ", ".join("B%d TEXT" % (i + 1) for i in range(n))
    db.execute("CREATE TABLE MasterTable (_id INTEGER PRIMARY KEY, STATION TEXT, Line TEXT, isParking TEXT)")
    db.execute("CREATE TABLE tbl_Route (Id INTEGER PRIMARY KEY, %s)" % cols)
    db.execute("CREATE TABLE tbl_farechat (Id INTEGER PRIMARY KEY, %s)" % cols)
    marks = ", ".join("?" * (n + 1))
    for s in stations:
        paths = [path(s, d) for d in stations]
        db.execute("INSERT INTO MasterTable VALUES (?, ?, ?, ?)", (ids[s], s, line(s), "0"))
        db.execute("INSERT INTO tbl_Route VALUES (%s)" % marks,
                   [ids[s]] + ["-".join(str(ids[x]) for x in p) for p in paths])
        db.execute("INSERT INTO tbl_farechat VALUES (%s)" % marks, [ids[s]] + [fare(len(p) - 1) for p in paths])
    db.commit()


def trains():
    db = new_db("trains.db", 1)
    db.execute("CREATE TABLE trains (_id INTEGER PRIMARY KEY, trainNo TEXT, trainName TEXT, remarks TEXT, "
               "sun TEXT, mon TEXT, tue TEXT, wed TEXT, thu TEXT, fri TEXT, sat TEXT)")
    db.execute("CREATE TABLE stops (trainId INTEGER, seq INTEGER, stationCode TEXT, stationName TEXT, "
               "arrival TEXT, day INTEGER)")
    for i, (no, name, remarks, days, stops) in enumerate(TRAINS, 1):
        db.execute("INSERT INTO trains VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", (i, no, name, remarks, *days))
        for seq, stop in enumerate(stops, 1):
            db.execute("INSERT INTO stops VALUES (?, ?, ?, ?, ?, ?)", (i, seq, *stop))
    db.commit()


def new_db(name, version):
    path = os.path.join(ASSETS, name)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("PRAGMA user_version = %d" % version)
    return db


if __name__ == "__main__":
    metro()
    trains()
