/*
 * Copies the token and item list out of a response's data into a new map under two fixed keys, or
 * returns null when the response has no data.
 */
package unnamed;

import apkmanager.stringen.v1.Hcb0f0139;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultMapper {
    public static Map<String, Object> map(ResponseWrapper cashBill) {
        // A null wrapper throws NullPointerException here. Only null data yields a null result.
        ResponseData data = cashBill.getData();
        if (data != null) {
            Map<String, Object> map = new HashMap<>();

            String token = data.getToken();
            map.put(Hcb0f0139._se_v1("").intern(), token);
            List<Object> items = data.getItems();
            map.put(Hcb0f0139._se_v1("").intern(), items);
            return map;
        }
        return null;
    }
}
