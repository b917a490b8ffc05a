package com.pelnelix.ventures.tools;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonUtil {

    public static final Gson gson = new Gson();
}
