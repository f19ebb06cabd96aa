// Stand-in for Minecraft's ServerInfo (class_642): a server entry's name, address and type.
package net.minecraft;

public class class_642 {
    public final String field_3752;
    public final String field_3761;

    /**
     * Type is dropped here; the game keeps it.
     */
    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
    }

    public enum class_8678 {
        field_45611
    }
}
