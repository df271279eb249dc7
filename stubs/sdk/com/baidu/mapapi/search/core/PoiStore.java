/*
 * Part of the stand-in for the Baidu search server (which cannot be had here): the places it
 * searches, read once from poi.tsv beside this class (city, name, address, latitude, longitude
 * in bd09ll, tab-separated; lines starting with # are comments).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiStore {

    public static final class Entry {
        public final String city;
        public final String name;
        public final String address;
        public final LatLng location;

        Entry(String city, String name, String address, LatLng location) {
            this.city = city;
            this.name = name;
            this.address = address;
            this.location = location;
        }
    }

    private static List<Entry> entries;

    public static synchronized List<Entry> all() {
        if (entries == null) {
            entries = Collections.unmodifiableList(load());
        }
        return entries;
    }

    /** Same city, with or without the trailing 市. */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && trimCity(a).equals(trimCity(b));
    }

    /**
     * A place matches when its name or address holds the keyword, or the keyword holds its name
     * (a full address typed or kept from earlier names the place).
     */
    public static boolean matches(Entry entry, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return false;
        }
        String k = keyword.trim().toLowerCase();
        String name = entry.name.toLowerCase();
        return name.contains(k) || entry.address.toLowerCase().contains(k) || k.contains(name);
    }

    private static String trimCity(String city) {
        city = city.trim();
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static List<Entry> load() {
        List<Entry> list = new ArrayList<Entry>();
        InputStream in = PoiStore.class.getResourceAsStream("poi.tsv");
        if (in == null) {
            throw new IllegalStateException("poi.tsv is missing from the class path");
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                list.add(new Entry(f[0], f[1], f[2],
                        new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read poi.tsv", e);
        }
        return list;
    }
}
