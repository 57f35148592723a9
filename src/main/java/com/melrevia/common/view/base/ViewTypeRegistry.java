package com.melrevia.common.view.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout resource of each view type of a multi-type adapter. Types are kept under their decimal
 * text.
 */
public class ViewTypeRegistry {

    private final Map<String, Integer> layouts = new HashMap<String, Integer>();

    public void register(String viewType, Integer layoutRes) {
        layouts.put(viewType, layoutRes);
    }

    /**
     * The layout registered for viewType.
     *
     * @throws IllegalStateException when none is registered
     */
    public Integer getLayout(Integer viewType) {
        Integer layout = layouts.get(String.valueOf(viewType));
        if (layout == null) {
            throw new IllegalStateException("no layout registered for view type " + viewType);
        }
        return layout;
    }
}
