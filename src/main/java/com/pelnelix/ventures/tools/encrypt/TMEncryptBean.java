package com.pelnelix.ventures.tools.encrypt;

/**
 * Whether the server supports encrypted requests (config "isSupportedEncryption").
 */
public class TMEncryptBean {

    public static boolean encrypt;
}
