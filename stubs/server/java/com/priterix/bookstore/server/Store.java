package com.priterix.bookstore.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend replacement's data, in memory for the life of the process: tables of records
 * (field -> value, values are Strings), each record with its own "id" (a sequence per table) and
 * "create_time"; the tokens the logins gave out; uploaded files; and the reference lists of
 * data/*.tsv (header line of column names, then tab-separated rows; '#' lines are comments).
 *
 * Tables (each made empty on first use):
 *   users            phone, password (SHA-256 hex), username, avatar, points, sex, birthday,
 *                    province_id, province_name, city_id, city_name, vip_level, vip_endtime,
 *                    money (wallet balance, yuan)
 *   academies        user_id, type, academy_name, description, price, join_type, cover_image,
 *                    province_id, city_id, group_id
 *   academy_members  academy_id, user_id, status ("1" joined, "0" waiting for approval), remark
 *   follows          user_id, follow_user_id
 *   themes           (听说 themes) user_id, theme_name, description, book_id, book_name, book_image,
 *                    book_description, sound_class, province_id, city_id
 *   theme_academies  theme_id, academy_id, price
 *   sounds           (recorded clips; theme_id "" until published with a theme) user_id, theme_id,
 *                    name, audio, second
 *   payments         user_id, target ("academy" / "theme"), target_id
 *   activities       user_id, name, description, location, province_id, city_id,
 *                    academy_id (comma-separated ids), start_time, end_time, user_num,
 *                    cover_image (JSON array text of URLs)
 *   activity_members activity_id, user_id, comment (the joiner's note to the organiser)
 *   books            user_id, academy_id, isbn, book_name, description, type ("1" lend, "2" give, "3" neither),
 *                    book_class (data/book_types), cover_image (JSON array text of URLs), province_id, city_id,
 *                    status ("1" on the shelf; "3" lent out, "4" given, "1" again once back, set by borrow/*)
 *   borrows          (requests to borrow or be given a book) book_id, owner_id, user_id (who asks),
 *                    type ("1" borrow, "2" gift), comment, status (see BorrowRoutes), reason,
 *                    lend_time, deadline
 *   note_themes      (笔记 themes) user_id, theme_name, academy_id, book_id
 *   notes            (the notes of a theme) theme_id, user_id, academy_id, book_id, description,
 *                    cover_image (comma-separated URLs)
 *   collects, comments, rewards   user_id, target ("1" book, "2" sound, "3" note, "4" culture,
 *                    "5" activity, "6" academy), target_id; comments also content
 *   money_logs       user_id, remark, money (signed yuan)
 *   coupons          (VIP codes) user_id (buyer), vip_class_id, vip_id, name, code, status ("1" not given,
 *                    "2" given, "3" used), telphone, used_by
 *   reports          user_id, type ("2" note, "4" activity, "5" 听说 theme), target_id, reason, content
 *   houtai_applies   (back-office applications) user_id, academy_id, academy_name, status ("0" waiting,
 *                    "1" granted, "2" refused), remark
 */
final class Store {
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** access_token -> user id */
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> refs = new HashMap<>();
    private final Path dir;
    private final String uploadBase;
    private Path uploads;

    Store(Path dir, String uploadBase) {
        this.dir = dir;
        this.uploadBase = uploadBase;
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a record of the given field/value pairs and answers it with its new id. */
    Map<String, Object> insert(String table, Object... kv) {
        int id = sequences.merge(table, 1, Integer::sum);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("id", String.valueOf(id));
        for (int i = 0; i < kv.length; i += 2) rec.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1].toString());
        rec.put("create_time", now());
        table(table).add(rec);
        return rec;
    }

    Map<String, Object> get(String table, Object id) {
        return first(table, "id", id);
    }

    /** The records whose fields equal the given field/value pairs (compared as strings). */
    List<Map<String, Object>> where(String table, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : table(table)) {
            boolean match = true;
            for (int i = 0; i < kv.length && match; i += 2) match = String.valueOf(kv[i + 1]).equals(s(rec, (String) kv[i]));
            if (match) out.add(rec);
        }
        return out;
    }

    Map<String, Object> first(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    int count(String table, Object... kv) {
        return where(table, kv).size();
    }

    boolean remove(String table, Map<String, Object> rec) {
        return table(table).remove(rec);
    }

    static String s(Map<String, Object> rec, String field) {
        Object v = rec == null ? null : rec.get(field);
        return v == null ? "" : v.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A reference list, read once from data/<name>.tsv. */
    synchronized List<Map<String, Object>> ref(String name) {
        return refs.computeIfAbsent(name, n -> {
            try {
                List<Map<String, Object>> rows = new ArrayList<>();
                String[] header = null;
                for (String line : Files.readAllLines(dir.resolve("data").resolve(n + ".tsv"), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    String[] cols = line.split("\t");
                    if (header == null) {
                        header = cols;
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < header.length; i++) row.put(header[i], i < cols.length ? cols[i].trim() : "");
                    rows.add(row);
                }
                return rows;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    Map<String, Object> refRow(String name, String field, String value) {
        for (Map<String, Object> row : ref(name)) if (value.equals(s(row, field))) return row;
        return null;
    }

    /** Keeps an uploaded file and answers the URL it is served back under. */
    synchronized String saveUpload(String originalName, byte[] data) throws IOException {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0 && originalName.substring(dot).matches("\\.[A-Za-z0-9]{1,8}")) ext = originalName.substring(dot);
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(uploadDir().resolve(name), data);
        return uploadBase + name;
    }

    /** The stored upload of that name, or null. */
    synchronized Path upload(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9]+(\\.[A-Za-z0-9]+)?")) return null;
        Path p = uploadDir().resolve(name);
        return Files.isRegularFile(p) ? p : null;
    }

    private Path uploadDir() throws IOException {
        if (uploads == null) {
            String d = System.getProperty("bookstore.upload.dir");
            uploads = d != null ? Files.createDirectories(Paths.get(d)) : Files.createTempDirectory("bookstore-uploads");
        }
        return uploads;
    }
}
