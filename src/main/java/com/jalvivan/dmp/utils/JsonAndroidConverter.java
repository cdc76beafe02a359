/*
 * Parses a JSON response string into the requested HyyResponse subtype with Gson. Dates are read
 * through DateDeserializer with the yyyy-MM-dd HH:mm:ss pattern, and the raw text is printed to
 * standard output first.
 */
package com.jalvivan.dmp.utils;

import com.welravia.hyy.api.ApiException;
import com.welravia.hyy.api.HyyResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class JsonAndroidConverter implements Converter {

    @Override
    public <T extends HyyResponse> T toResponse(String rsp, Class<T> clazz) throws ApiException {
        GsonBuilder gsonb = new GsonBuilder();

        gsonb.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat("yyyy-MM-dd HH:mm:ss");

        Gson gson = gsonb.create();

        System.out.println("result:" + rsp);
        return gson.fromJson(rsp, clazz);
    }
}
