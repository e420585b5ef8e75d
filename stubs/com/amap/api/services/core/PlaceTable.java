// Stand-in for the place data behind AMap's search and location servers: a small fixed table of
// places in three cities, shared by the location client, POI search, reverse geocoding and the
// Baidu panorama stand-ins.
package com.amap.api.services.core;

public final class PlaceTable {
    /** A fix or point further than this from every place lies outside the covered cities. */
    public static final double CITY_RANGE = 50000;

    public static final class Place {
        public final String name;
        public final String city;
        public final String adcode;
        public final String address;
        public final String street;
        public final String types;
        public final double lat;
        public final double lng;
        public final boolean pano;

        Place(String name, String city, String adcode, String address, String street, String types,
              double lat, double lng, boolean pano) {
            this.name = name;
            this.city = city;
            this.adcode = adcode;
            this.address = address;
            this.street = street;
            this.types = types;
            this.lat = lat;
            this.lng = lng;
            this.pano = pano;
        }
    }

    private static final String BJ = "北京市";
    private static final String SH = "上海市";
    private static final String HZ = "杭州市";
    private static final String PARK = "公园;风景名胜";
    private static final String HOTEL = "酒店;宾馆";
    private static final String SUBWAY = "地铁站;交通设施";
    private static final String FOOD = "餐厅;中餐厅";
    private static final String PARKING = "停车场";

    public static final Place[] PLACES = {
            new Place("故宫博物院", BJ, "110101", "东城区景山前街4号", "景山前街", "风景名胜;博物馆", 39.9163, 116.3972, true),
            new Place("景山公园", BJ, "110101", "东城区景山西街44号", "景山西街", PARK, 39.9254, 116.3968, true),
            new Place("北海公园", BJ, "110102", "西城区文津街1号", "文津街", PARK, 39.9250, 116.3884, true),
            new Place("中山公园", BJ, "110101", "东城区中华路4号", "中华路", PARK, 39.9108, 116.3928, false),
            new Place("天坛公园", BJ, "110101", "东城区天坛路甲1号", "天坛路", PARK, 39.8822, 116.4066, true),
            new Place("日坛公园", BJ, "110105", "朝阳区日坛北路6号", "日坛北路", PARK, 39.9157, 116.4430, false),
            new Place("东单公园", BJ, "110101", "东城区东单北大街", "东单北大街", PARK, 39.9104, 116.4176, false),
            new Place("北京饭店", BJ, "110101", "东城区东长安街33号", "东长安街", HOTEL, 39.9094, 116.4105, true),
            new Place("王府井希尔顿酒店", BJ, "110101", "东城区王府井东街8号", "王府井东街", HOTEL, 39.9139, 116.4128, false),
            new Place("北京国际饭店", BJ, "110101", "东城区建国门内大街9号", "建国门内大街", HOTEL, 39.9070, 116.4275, false),
            new Place("民族饭店", BJ, "110102", "西城区复兴门内大街51号", "复兴门内大街", HOTEL, 39.9070, 116.3606, false),
            new Place("王府井地铁站", BJ, "110101", "东城区东长安街与王府井大街交叉口", "东长安街", SUBWAY, 39.9081, 116.4115, false),
            new Place("天安门东地铁站", BJ, "110101", "东城区东长安街", "东长安街", SUBWAY, 39.9079, 116.4013, true),
            new Place("全聚德(前门店)", BJ, "110101", "东城区前门大街30号", "前门大街", FOOD, 39.8982, 116.3978, false),
            new Place("东单停车场", BJ, "110101", "东城区东单北大街12号", "东单北大街", PARKING, 39.9130, 116.4180, false),

            new Place("人民公园", SH, "310101", "黄浦区南京西路231号", "南京西路", PARK, 31.2327, 121.4716, true),
            new Place("复兴公园", SH, "310101", "黄浦区雁荡路105号", "雁荡路", PARK, 31.2166, 121.4681, false),
            new Place("黄浦公园", SH, "310101", "黄浦区中山东一路500号", "中山东一路", PARK, 31.2426, 121.4906, true),
            new Place("静安公园", SH, "310106", "静安区南京西路1649号", "南京西路", PARK, 31.2235, 121.4468, false),
            new Place("太平桥公园", SH, "310101", "黄浦区自忠路", "自忠路", PARK, 31.2180, 121.4748, false),
            new Place("豫园", SH, "310101", "黄浦区福佑路168号", "福佑路", "风景名胜;公园", 31.2272, 121.4921, true),
            new Place("和平饭店", SH, "310101", "黄浦区南京东路20号", "南京东路", HOTEL, 31.2409, 121.4897, true),
            new Place("上海国际饭店", SH, "310101", "黄浦区南京西路170号", "南京西路", HOTEL, 31.2352, 121.4707, false),
            new Place("锦江饭店", SH, "310101", "黄浦区茂名南路59号", "茂名南路", HOTEL, 31.2172, 121.4597, false),
            new Place("浦东香格里拉大酒店", SH, "310115", "浦东新区富城路33号", "富城路", HOTEL, 31.2369, 121.4990, false),
            new Place("人民广场地铁站", SH, "310101", "黄浦区人民大道", "人民大道", SUBWAY, 31.2329, 121.4759, true),
            new Place("陆家嘴地铁站", SH, "310115", "浦东新区陆家嘴环路", "陆家嘴环路", SUBWAY, 31.2380, 121.5016, false),
            new Place("南翔馒头店(豫园店)", SH, "310101", "黄浦区豫园路85号", "豫园路", FOOD, 31.2280, 121.4915, false),
            new Place("人民广场地下停车场", SH, "310101", "黄浦区人民大道200号", "人民大道", PARKING, 31.2296, 121.4752, false),

            new Place("孤山公园", HZ, "330106", "西湖区孤山路", "孤山路", PARK, 30.2570, 120.1460, true),
            new Place("柳浪闻莺公园", HZ, "330102", "上城区南山路", "南山路", PARK, 30.2445, 120.1600, true),
            new Place("湖滨公园", HZ, "330102", "上城区湖滨路", "湖滨路", PARK, 30.2595, 120.1622, false),
            new Place("太子湾公园", HZ, "330106", "西湖区南山路2号", "南山路", PARK, 30.2318, 120.1490, false),
            new Place("杭州香格里拉饭店", HZ, "330106", "西湖区北山街78号", "北山街", HOTEL, 30.2627, 120.1485, true),
            new Place("杭州凯悦酒店", HZ, "330102", "上城区湖滨路28号", "湖滨路", HOTEL, 30.2580, 120.1630, false),
            new Place("望湖宾馆", HZ, "330106", "西湖区环城西路2号", "环城西路", HOTEL, 30.2648, 120.1598, false),
            new Place("楼外楼(孤山店)", HZ, "330106", "西湖区孤山路30号", "孤山路", FOOD, 30.2556, 120.1453, false),
            new Place("知味观(湖滨店)", HZ, "330102", "上城区仁和路83号", "仁和路", FOOD, 30.2568, 120.1650, false),
            new Place("龙翔桥地铁站", HZ, "330102", "上城区延安路", "延安路", SUBWAY, 30.2590, 120.1662, false),
            new Place("武林广场地铁站", HZ, "330105", "拱墅区体育场路", "体育场路", SUBWAY, 30.2716, 120.1637, true),
            new Place("湖滨银泰停车场", HZ, "330102", "上城区东坡路7号", "东坡路", PARKING, 30.2575, 120.1645, false),
    };

    private PlaceTable() {
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The nearest place within maxMetres of the point (only places with a panorama if panoOnly), or null. */
    public static Place nearest(double lat, double lng, double maxMetres, boolean panoOnly) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place p : PLACES) {
            if (panoOnly && !p.pano) {
                continue;
            }
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
