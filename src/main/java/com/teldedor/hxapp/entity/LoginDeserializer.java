/*
 * Gson deserialization hook for Login: when registered as a type adapter, Gson calls deserialize
 * with each matching JSON element, its target type and a context.
 */
package com.teldedor.hxapp.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LoginDeserializer implements JsonDeserializer<Login> {
    @Override
    public Login deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return null;
    }
}
