/*
 * Static helpers for signing and payload handling: Base64 string encode and decode, MD5 hex
 * digests, a signature built by sorting parameters and hashing them with a secret, and conversion
 * of a fastjson JSONObject into plain Java maps. mapSortJsonStr passes its joined string to md5.
 * No method holds state, so there is no required call order.
 */
package com.lanrirex.saa.opecenter;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class KeyUtils {
    public static final int CHINA_ID = 1;
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_CODE = "saa";
    public static final String APP_SERCERT = "YOUR_APP_SECRET";

    /** base64解码转为字符串 */
    public static String base64Decode(String str) {
        // Uses the platform default charset both to read the input and to build the result; a null
        // str throws.
        byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        return new String(bytes);
    }

    /** base64编码 */
    public static String base64Encode(String str) {
        // Base64.DEFAULT wraps output every 76 characters and ends it with a newline, so callers
        // get line breaks in the result.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    /** 把请求参数转为md5加密串 */
    public static String mapSortJsonStr(Map signMap, String APP_SERCERT) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // Raw putAll: keys must be non-null and mutually comparable, and the TreeMap puts them in
        // natural order.
        treeMap.putAll(signMap);
        String mapStr = treeMap.toString();
        // Example: {b=2, a=1} prints as "{a=1, b=2}" and becomes "a=1&b=2", then "a=1&b=2&s" for
        // secret s. An empty map yields just "&s". Any ", " inside a value also turns into "&".
        mapStr = mapStr.substring(1, mapStr.length() - 1).replace(", ", "&");
        mapStr = mapStr + "&" + APP_SERCERT;
        return md5(mapStr).toUpperCase();
    }

    /** md5加密方法 */
    public static String md5(String inputStr) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(inputStr.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking turns a signed byte such as -1 into 255 ("ff"). The next line pads values
            // below 16, because toHexString(10) gives "a", not "0a"; this keeps the result at 32
            // hex characters.
            int i = b & 0xFF;
            if (i < 0x10) hexString.append('0');
            hexString.append(Integer.toHexString(i));
        }
        return hexString.toString();
    }

    /**
     *  把JSONObject解析成hashmap
     */
    public static Map parseJSON2Map(JSONObject reddata) {
        Map map = new HashMap<>();
        //遍历每个key/value对,并且把其中value为JSONArray的转为Java对象
        //value为JSONObject的递归转为Map
        for (Object entryObject : reddata.entrySet()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryObject;
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JSONArray) {
                JSONArray arrayValue = (JSONArray) value;
                // Array elements are left as fastjson's toJavaList returns them, and this method
                // does not recurse into them.
                map.put(key, arrayValue.toJavaList(Object.class));
            } else if (value instanceof JSONObject) {
                // Nested JSONObject values become nested Maps. Recursion depth follows the nesting depth.
                Map p = parseJSON2Map((JSONObject) value);
                map.put(key, p);
            } else {
                map.put(key, value);
            }
        }
        return map;
    }
}
