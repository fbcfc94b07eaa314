package com.community.data.utils;

import com.alibaba.fastjson.JSON;

public class JSONHelper {
    /**
     * JSON text to an object of clazz, by fastjson.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
