/*
 * Takes functions that replace the captured user name, host name and IP addresses; the last one
 * maps a list of InetAddress to strings.
 */
package com.torronix.scan.plugin;

import java.net.InetAddress;
import java.util.List;
import java.util.function.Function;

public interface BuildScanDataObfuscation {

    void username(Function<? super String, ? extends String> obfuscator);

    void hostname(Function<? super String, ? extends String> obfuscator);

    void ipAddresses(Function<? super List<InetAddress>, ? extends List<String>> obfuscator);
}
