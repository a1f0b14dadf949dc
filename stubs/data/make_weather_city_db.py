#!/usr/bin/env python3
"""Builds src/main/assets/weather_city.db, the city list that ships with the app and that
CityQuery reads: city(name, pinyin, pym, parent_id) joined to province(province_id, name).
Run from the repository root: python3 stubs/data/make_weather_city_db.py"""
import os
import sqlite3

PROVINCES = [
    (1, "北京", [("北京", "beijing", "bj")]),
    (2, "上海", [("上海", "shanghai", "sh")]),
    (3, "天津", [("天津", "tianjin", "tj")]),
    (4, "重庆", [("重庆", "chongqing", "cq")]),
    (5, "广东", [("广州", "guangzhou", "gz"), ("深圳", "shenzhen", "sz"), ("珠海", "zhuhai", "zh"),
                 ("佛山", "foshan", "fs"), ("东莞", "dongguan", "dg"), ("汕头", "shantou", "st")]),
    (6, "浙江", [("杭州", "hangzhou", "hz"), ("宁波", "ningbo", "nb"), ("温州", "wenzhou", "wz")]),
    (7, "江苏", [("南京", "nanjing", "nj"), ("苏州", "suzhou", "sz"), ("无锡", "wuxi", "wx")]),
    (8, "四川", [("成都", "chengdu", "cd"), ("绵阳", "mianyang", "my")]),
    (9, "湖北", [("武汉", "wuhan", "wh"), ("宜昌", "yichang", "yc")]),
    (10, "湖南", [("长沙", "changsha", "cs"), ("株洲", "zhuzhou", "zz")]),
    (11, "陕西", [("西安", "xian", "xa"), ("宝鸡", "baoji", "bj")]),
    (12, "辽宁", [("沈阳", "shenyang", "sy"), ("大连", "dalian", "dl")]),
    (13, "山东", [("济南", "jinan", "jn"), ("青岛", "qingdao", "qd"), ("烟台", "yantai", "yt")]),
    (14, "福建", [("福州", "fuzhou", "fz"), ("厦门", "xiamen", "xm"), ("泉州", "quanzhou", "qz")]),
    (15, "河南", [("郑州", "zhengzhou", "zz"), ("洛阳", "luoyang", "ly")]),
    (16, "河北", [("石家庄", "shijiazhuang", "sjz"), ("保定", "baoding", "bd")]),
    (17, "云南", [("昆明", "kunming", "km"), ("大理", "dali", "dl")]),
    (18, "黑龙江", [("哈尔滨", "haerbin", "heb")]),
    (19, "吉林", [("长春", "changchun", "cc")]),
    (20, "广西", [("南宁", "nanning", "nn"), ("桂林", "guilin", "gl")]),
    (21, "海南", [("海口", "haikou", "hk"), ("三亚", "sanya", "sy")]),
]

out = os.path.join("src", "main", "assets", "weather_city.db")
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("CREATE TABLE province (province_id INTEGER PRIMARY KEY, name TEXT)")
db.execute("CREATE TABLE city (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pinyin TEXT, pym TEXT, parent_id INTEGER)")
for pid, pname, cities in PROVINCES:
    db.execute("INSERT INTO province VALUES (?, ?)", (pid, pname))
    for name, pinyin, pym in cities:
        db.execute("INSERT INTO city (name, pinyin, pym, parent_id) VALUES (?, ?, ?, ?)", (name, pinyin, pym, pid))
db.commit()
db.execute("VACUUM")
db.close()
