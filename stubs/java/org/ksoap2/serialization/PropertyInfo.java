// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (the library is not served by any
// registry here). Written from the app's calls: one named, typed parameter of a request.
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private String namespace;
    private Object type;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
