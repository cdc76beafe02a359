package com.jalvivan.dmp.utils;

import com.welravia.hyy.api.ApiException;
import com.welravia.hyy.api.HyyResponse;

/**
 * Turns a raw response body into the HyyResponse subclass given by clz.
 */
public interface Converter {

    /**
     * 将服务器返回的内容解析为API的响应结果
     * 
     * @param body  响应内容
     * @param clz   响应的类
     * @return
     * @throws ApiException
     */
    <T extends HyyResponse> T toResponse(String body, Class<T> clz) throws ApiException;
}
