package jsonmap;

import java.util.LinkedHashMap;

import json.JsonValue;

/** The members of a JSON object in insertion order (gson's LinkedTreeMap role). */
public final class ParamMap extends LinkedHashMap<String, JsonValue> {
}
