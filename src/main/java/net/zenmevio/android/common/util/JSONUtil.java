/*
 * Turns the rows of a database Cursor into a JSON array or a list of ordered maps, and turns JSON
 * arrays back into lists of maps. Both cursor readers walk rows with do-while, so the cursor must
 * already sit on its first row; they read it to the end and close it. A failure on one column is
 * logged and that column is left out of the row.
 */
package net.zenmevio.android.common.util;

import android.database.Cursor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.zenmevio.android.common.model.ColumnInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    private static final String TAG = L.getTag(JSONUtil.class);

    /**
     * Static and replaced for every row, so after getJsonArrayFromCursor returns it maps column
     * index to Cursor type for the last row only, and all callers share it.
     */
    public static HashMap<Integer, Integer> resultTypeMap = null;

    public static JSONArray getJsonArrayFromCursor(Cursor cursor) {
        JSONArray jsonArray = new JSONArray();
        if (null != cursor) {
            do {
                resultTypeMap = new HashMap<Integer, Integer>();
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); ++i) {
                    if (null != cursor.getColumnName(i)) {
                        try {
                            resultTypeMap.put(new Integer(i), new Integer(cursor.getType(i)));
                            switch (cursor.getType(i)) {
                                case Cursor.FIELD_TYPE_NULL:
                                    // SQL NULL becomes the text "NULL", so it reads the same as a
                                    // stored string "NULL".
                                    jsonObject.put(cursor.getColumnName(i), "NULL");
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                case Cursor.FIELD_TYPE_FLOAT:
                                case Cursor.FIELD_TYPE_STRING:
                                    // Numbers are read through getString, so every non-blob value
                                    // becomes a JSON string; an integer 42 is stored as "42".
                                    jsonObject.put(cursor.getColumnName(i), cursor.getString(i));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    // Only the first 100 bytes of a blob are decoded as UTF-8 text
                                    byte[] blob_bytes = cursor.getBlob(i);
                                    StringBuilder sb = new StringBuilder();
                                    for (int j = 0; j < (blob_bytes.length > 100 ? 100 : blob_bytes.length); j++) {
                                        // Each byte is formatted as two lowercase hex digits,
                                        // masked with 0xff so negative bytes read as 80 to ff, and
                                        // the hex string is then passed to hexStringToByteArray.
                                        sb.append(String.format("%02x", blob_bytes[j] & 0xff));
                                    }
                                    byte[] bytearray = Util.hexStringToByteArray(sb.toString());
                                    // Decoding with UTF_8 replaces invalid byte sequences with
                                    // U+FFFD, so binary data shows as replacement characters.
                                    jsonObject.put(cursor.getColumnName(i), new String(bytearray, StandardCharsets.UTF_8));
                                    break;
                            }
                        } catch (Exception e) {
                            L.d(TAG, e.getMessage());
                        }
                    }
                }
                // A row is added even when every column failed, leaving an empty object.
                jsonArray.put(jsonObject);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return jsonArray;
    }

    public static ArrayList<LinkedHashMap<String, ColumnInfo>> getListFromCursor(Cursor cursor) {
        ArrayList<LinkedHashMap<String, ColumnInfo>> resultList = new ArrayList<LinkedHashMap<String, ColumnInfo>>();
        if (null != cursor) {
            do {
                LinkedHashMap<String, ColumnInfo> jsonObject = new LinkedHashMap<String, ColumnInfo>();
                for (int i = 0; i < cursor.getColumnCount(); ++i) {
                    if (null != cursor.getColumnName(i)) {
                        try {
                            ColumnInfo columnInfo;
                            // Blob contents are not copied; the cell holds the literal text "BLOB"
                            // along with the type and null flag.
                            if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                                columnInfo = new ColumnInfo(cursor.getColumnName(i),
                                                            cursor.getType(i),
                                                            "BLOB",
                                                            cursor.isNull(i));
                            } else {
                                columnInfo = new ColumnInfo(cursor.getColumnName(i),
                                                            cursor.getType(i),
                                                            cursor.getString(i),
                                                            cursor.isNull(i));
                            }

                            // Keys follow cursor column order; a repeated column name replaces the
                            // earlier value but keeps the earlier position.
                            jsonObject.put(cursor.getColumnName(i), columnInfo);
                        } catch (Exception e) {
                            L.d(TAG, e.getMessage());
                        }
                    }
                }
                resultList.add(jsonObject);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return resultList;
    }

    public static final ArrayList<LinkedHashMap<String, Object>> toArrayListMap(JSONArray jsonArray) throws JSONException {
        ArrayList<LinkedHashMap<String, Object>> mapList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole conversion.
            mapList.add(toMap(jsonArray.getJSONObject(i)));
        }
        return mapList;
    }

    public static final LinkedHashMap<String, Object> toMap(JSONObject object) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their org.json types, so nested objects and arrays stay JSONObject or
            // JSONArray and JSON null stays JSONObject.NULL.
            map.put(key, object.get(key));
        }
        return map;
    }
}
