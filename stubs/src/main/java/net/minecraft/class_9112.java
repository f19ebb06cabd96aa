// Stand-in for Minecraft's cookie storage (class_9112), which the connect screen takes and the mod passes as null.
package net.minecraft;

public interface class_9112 {
}
