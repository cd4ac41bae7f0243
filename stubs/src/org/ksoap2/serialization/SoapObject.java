// Small working replacement for kSOAP2 (not served here): the request element, a method name in
// its namespace.
package org.ksoap2.serialization;

public class SoapObject {
    private final String namespace;
    private final String name;

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
