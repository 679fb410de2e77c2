package unnamed;

import java.util.List;

/** A response's data: a token and a list of items. */
public class ResponseData {
    private final String token;
    private final List<Object> items;

    public ResponseData(String token, List<Object> items) {
        this.token = token;
        this.items = items;
    }

    public String getToken() {
        return token;
    }

    public List<Object> getItems() {
        return items;
    }
}
