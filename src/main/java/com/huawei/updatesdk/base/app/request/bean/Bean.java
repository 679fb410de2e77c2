/*
 * Base of server responses. It holds the response code, result code, HTTP code and an error
 * message, and copies its own and its subclasses' fields to and from JSON by reflection over
 * ReflectUtils.getAllFields, skipping static fields. isSuccess combines the response code with the
 * HTTP status.
 */
package com.huawei.updatesdk.base.app.request.bean;

import com.huawei.updatesdk.strings.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update server response: its codes, and the subclass fields filled from the JSON body.
 */
public class Bean {
    public enum ResultCode {
        CONNECT_ERROR, PARAM_ERROR, ACCESS_ERROR, INDEX_ERROR, INTERRUPTED, IO_ERROR, NO_NETWORK, INVALID_RESPONSE
    }

    /**
     * Starts at 1, and httpCode starts at 0, so a bean that was never filled fails isSuccess.
     */
    private int responseCode = 1;
    private ResultCode resultCode;
    private String errorMessage;
    private int httpCode;

    // Fills each field named in the body from the value under that name.
    public void fromJson(JSONObject json) throws IllegalAccessException {
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            // Fields that the JSON does not name keep their current values.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            String name = field.getName();
            // Only int, long, boolean, String and Bean-typed fields are filled; other types,
            // including the ResultCode enum, are skipped even when the JSON has them.
            if (type == int.class) {
                field.setInt(this, json.optInt(name));
            } else if (type == long.class) {
                field.setLong(this, json.optLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(this, json.optBoolean(name));
            } else if (type == String.class) {
                field.set(this, json.optString(name));
            } else if (Bean.class.isAssignableFrom(type)) {
                // A nested bean is built with its no-argument constructor and filled recursively;
                // a value that is not an object, or a failed construction, leaves the field
                // unchanged.
                JSONObject child = json.optJSONObject(name);
                if (child != null) {
                    try {
                        Bean bean = (Bean) type.getDeclaredConstructor().newInstance();
                        bean.fromJson(child);
                        field.set(this, bean);
                    } catch (InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                        // leave the field unset
                    }
                }
            }
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                // A null field is left out, because JSONObject.put with a null value removes the
                // key.
                json.put(field.getName(), field.get(this));
            } catch (IllegalAccessException | JSONException e) {
                // leave the field out
            }
        }
        return json.toString();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public boolean isSuccess() {
        // For example, responseCode 0 with httpCode 200 succeeds, and responseCode 0 with 500
        // fails.
        return responseCode == 0 && httpCode == HttpURLConnection.HTTP_OK;
    }
}
