// Stand-in for Minecraft's PlayerManager (class_3324): the whitelisted names, in the order they were added.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class class_3324 {
    final Set<String> whitelist = Collections.synchronizedSet(new LinkedHashSet<>());

    public String[] method_14560() {
        return whitelist.toArray(new String[0]);
    }
}
