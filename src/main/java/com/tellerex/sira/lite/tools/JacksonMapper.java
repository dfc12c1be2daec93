package com.tellerex.sira.lite.tools;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper of the app. It reads and writes the fields of the value objects, as Gson
 * does, so that both agree on the JSON names; dates are written as milliseconds.
 */
public enum JacksonMapper {
	INSTANCE;

	private final ObjectMapper objectMapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public ObjectMapper getObjectMapper() {
		return objectMapper;
	}
}
