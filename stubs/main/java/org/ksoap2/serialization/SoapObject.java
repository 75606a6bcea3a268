// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: a web method call
// (namespace, method name, ordered properties), as SoapService builds it.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        // A repeated name overwrites; ksoap2 keeps each.
        properties.put(name, value);
    }
}
