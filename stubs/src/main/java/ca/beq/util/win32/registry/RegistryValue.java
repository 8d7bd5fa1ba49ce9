/*
 * Stand-in for ca.beq.util.win32.registry.RegistryValue (jRegistryKey): a named
 * string value of a registry key.
 */
package ca.beq.util.win32.registry;

public class RegistryValue {

    private String name;
    private String data;

    public RegistryValue() {
    }

    public RegistryValue(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStringValue() {
        return data;
    }
}
